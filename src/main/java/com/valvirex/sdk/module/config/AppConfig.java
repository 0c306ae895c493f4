/*
 * Contract for stored device, account, server and media settings, extending MediaConfig with
 * getters and setters for identifiers, call number, resolutions, frame rates and feature toggles;
 * PreferenceConfig implements it over shared preferences.
 */
package com.valvirex.sdk.module.config;

import android.os.Environment;

import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;

import vulture.module.config.MediaConfig;

public interface AppConfig extends MediaConfig {
    /**
     * Evaluated once, when the interface is initialized, from the external storage path at that
     * moment; profilePictureDir is built from it at the same time.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory().getPath();
    public final static String profilePictureDir = storageDir + "/.nemo/profile_picture/";

    long getAdminId();

    String getCallNumber();

    String getDeviceDisplayName();

    long getDeviceId();

    String getDeviceNumber();

    String getDeviceUri();

    String getPlatform();

    int getRxFrameRate();

    String getRxResolution();

    ServerConfig getServerConfig();

    String getSecurity();

    int getTxFrameRate();

    String getTxResolution();

    UserConfig getUserConfig();

    boolean isEnableCustomLayout();

    boolean isEnableIce();

    boolean isEnableMulti720P();

    boolean isEnableOpus();

    void setCallNumber(String number);

    void setDeviceDisplayName(String deviceDisplayName);

    void setDeviceId(long deviceId);

    void setDeviceNumber(String number);

    void setDeviceUri(String uri);

    void setEnableCustomLayout(boolean value);

    /**
     * Only setters exist for extId and externalId; this contract offers no way to read them back.
     */
    void setExtId(String extId);

    void setExternalId(String externalId);

    void setRxFrameRate(int rxFrameRate);

    void setRxResolution(String resolution);

    void setServerConfig(ServerConfig serverConfig);

    void setSecurity(String value);

    void setTxFrameRate(int txFrameRate);

    void setTxResolution(String resolution);

    void setUserConfig(UserConfig userInfo);
}
