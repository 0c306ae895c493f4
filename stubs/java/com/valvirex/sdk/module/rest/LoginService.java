/*
 * Stand-in (stubs/) for the call service's sign-in behind NemoSDK.loginExternalAccount and
 * logout. It signs in any account with a name and an external id, and gives it the external id
 * as its call number; it refuses the rest.
 */
package com.valvirex.sdk.module.rest;

import android.text.TextUtils;

import com.valvirex.sdk.otf.LoginResponseData;

public class LoginService {
    private LoginResponseData current;

    /**
     * Returns null when the sign-in is refused.
     */
    public LoginResponseData login(String account, String externalId) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(externalId)) {
            return null;
        }
        current = new LoginResponseData(externalId, account, "soft:" + externalId);
        return current;
    }

    public void logout() {
        current = null;
    }
}
