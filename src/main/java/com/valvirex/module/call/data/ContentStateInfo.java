/*
 * Carries a shared-screen event's state, key, resource id and server URL as strings, set once at
 * construction with no setters.
 */
package com.valvirex.module.call.data;

/**
 * The state of a shared screen in the call and where its frames are fetched.
 */
public class ContentStateInfo {
    private String state;
    private String key;
    private String resId;
    private String serverUrl;

    public ContentStateInfo(String state, String key, String resId, String serverUrl) {
        this.state = state;
        this.key = key;
        this.resId = resId;
        this.serverUrl = serverUrl;
    }

    public String getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    public String getResId() {
        return resId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String toString() {
        // key is left out, so logging an instance does not print it.
        return "ContentStateInfo{state=" + state + ", resId=" + resId + ", serverUrl=" + serverUrl + "}";
    }
}
