/*
 * Getter-only values whose names match Provision's setEnableFaceDetect, setRemoteSDKConfig and
 * setMediaConfig.
 */
package com.valvirex.sdk.module.rest.model;

/**
 * Per-account call settings from the call service.
 */
public class UserConfig {
    private boolean enableFaceDetect;
    private String remoteSDKConfig;
    private String mediaConfig;

    public boolean getEnableFaceDetect() {
        return enableFaceDetect;
    }

    public String getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    public String getMediaConfig() {
        return mediaConfig;
    }
}
