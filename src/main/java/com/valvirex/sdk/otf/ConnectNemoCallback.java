/*
 * NemoSDK calls it on the main thread and always passes false for the topology flag.
 */
package com.valvirex.sdk.otf;

/**
 * The result of NemoSDK.loginExternalAccount.
 */
public interface ConnectNemoCallback {
    void onSuccess(LoginResponseData loginResponseData, boolean isDetectingNetworkTopology);

    void onFailed(int errorCode);

    void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData);
}
