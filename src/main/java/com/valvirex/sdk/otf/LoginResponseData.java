/*
 * The immutable result of a successful sign-in; NemoSDK copies its three fields into the settings
 * store.
 */
package com.valvirex.sdk.otf;

/**
 * The call account that a sign-in gives: its call number, display name and call address.
 */
public class LoginResponseData {
    private final String callNumber;
    private final String displayName;
    private final String deviceUri;

    public LoginResponseData(String callNumber, String displayName, String deviceUri) {
        this.callNumber = callNumber;
        this.displayName = displayName;
        this.deviceUri = deviceUri;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDeviceUri() {
        return deviceUri;
    }
}
