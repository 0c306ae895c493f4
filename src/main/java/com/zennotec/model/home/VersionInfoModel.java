/*
 * Serializable record of an app update check, holding the latest version, the update time and the
 * download URL as strings. @Keep keeps the class and its members through code shrinking.
 */
package com.zennotec.model.home;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class VersionInfoModel implements Serializable {
    private String latestVersion;
    /**
     * Stored as raw text; nothing here parses the time or checks its format.
     */
    private String updateTime;
    private String updateURL;

    public String getLatestVersion() {
        return this.latestVersion;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdateURL() {
        return this.updateURL;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }
}
