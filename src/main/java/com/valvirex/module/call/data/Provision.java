/*
 * Built in two steps. The identity fields are final and fixed by the constructor. The media and
 * feature settings are filled in afterwards through setters, and any that is never set keeps
 * Java's default.
 */
package com.valvirex.module.call.data;

/**
 * What the engine is set up with: the device's identity and its call settings.
 */
public class Provision {
    private final String uri;
    private final String displayName;
    private final long adminId;
    private final long deviceId;
    /**
     * deviceType is not a constructor argument and stays null until setDeviceType is called.
     */
    private String deviceType;
    /**
     * The frame rates stay 0 and the resolutions null until set, for both the Tx and Rx
     * directions.
     */
    private int maxFrameRateTx;
    private String maxResolutionTx;
    private int maxFrameRateRx;
    private String maxResolutionRx;
    /**
     * The feature flags default to false, so each feature is off unless its setter turns it on.
     */
    private boolean enableIce;
    private boolean enableOpus;
    private boolean enableMulti720P;
    private boolean toggleCustomLayout;
    /**
     * This field and the three settings below share their names with getters on ServerConfig and
     * UserConfig, which a caller can copy across one by one.
     */
    private String matrixApplicationServer;
    private boolean enableFaceDetect;
    private String remoteSDKConfig;
    private String mediaConfig;
    /**
     * Null until setSecurityKey runs.
     */
    private String securityKey;

    public Provision(String uri, String displayName, long adminId, long deviceId) {
        this.uri = uri;
        this.displayName = displayName;
        this.adminId = adminId;
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    public void setMaxResolutionTx(String maxResolutionTx) {
        this.maxResolutionTx = maxResolutionTx;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    public void setMaxResolutionRx(String maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }

    public void setEnableMulti720P(boolean enableMulti720P) {
        this.enableMulti720P = enableMulti720P;
    }

    public void setToggleCustomLayout(boolean toggleCustomLayout) {
        this.toggleCustomLayout = toggleCustomLayout;
    }

    public void setMatrixApplicationServer(String matrixApplicationServer) {
        this.matrixApplicationServer = matrixApplicationServer;
    }

    public void setEnableFaceDetect(boolean enableFaceDetect) {
        this.enableFaceDetect = enableFaceDetect;
    }

    public void setRemoteSDKConfig(String remoteSDKConfig) {
        this.remoteSDKConfig = remoteSDKConfig;
    }

    public void setMediaConfig(String mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }
}
