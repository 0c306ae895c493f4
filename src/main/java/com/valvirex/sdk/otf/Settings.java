/*
 * Carries the app id and the optional private-cloud host, both fixed when the object is built, and
 * a default camera id that can be changed afterwards.
 */
package com.valvirex.sdk.otf;

/**
 * What NemoSDK.init starts the call layer with.
 */
public class Settings {
    private final String appId;
    private final String serverHost;
    /**
     * Stays 0 until setDefaultCameraId is called, because int fields start at zero.
     */
    private int defaultCameraId;

    public Settings(String appId) {
        // The one-argument form leaves serverHost null, which getServerHost reports as the public
        // cloud.
        this(appId, null);
    }

    public Settings(String appId, String serverHost) {
        this.appId = appId;
        this.serverHost = serverHost;
    }

    public void setDefaultCameraId(int defaultCameraId) {
        this.defaultCameraId = defaultCameraId;
    }

    public int getDefaultCameraId() {
        return defaultCameraId;
    }

    /**
     * The private cloud's host, or null for the public cloud.
     */
    public String getServerHost() {
        return serverHost;
    }
}
