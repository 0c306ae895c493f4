/*
 * Stand-in (stubs/) for the call service's sign-in behind NemoSDK.loginExternalAccount and
 * logout. Over a connected network it signs in any account with a name and an external id, and
 * gives it the external id as its call number; it refuses the rest (error 1, invalid arguments;
 * 2, network unreachable).
 */
package com.valvirex.sdk.module.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valvirex.sdk.otf.LoginResponseData;

public class LoginService {
    private LoginResponseData current;
    public int error;

    /**
     * Returns null when the sign-in is refused, with the reason in error.
     */
    public LoginResponseData login(Context context, String account, String externalId) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        error = TextUtils.isEmpty(account) || TextUtils.isEmpty(externalId) ? 1 : network == null || !network.isConnected() ? 2 : 0;
        if (error != 0) {
            return null;
        }
        current = new LoginResponseData(externalId, account, "soft:" + externalId);
        return current;
    }

    public void logout() {
        current = null;
    }

    public boolean isSignedIn() {
        return current != null;
    }
}
