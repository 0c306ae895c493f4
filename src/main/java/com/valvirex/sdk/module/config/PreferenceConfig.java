/*
 * Implements AppConfig on one SharedPreferences file, keeping each setting under its own key with
 * a default for when it is unset. Writes go through apply(), which updates the in-memory values at
 * once and saves to disk in the background. Server and user configs are stored as JSON text
 * through JsonUtil. The MediaConfig audio members return fixed values, except the output sample
 * rate, which is read from the AudioManager.
 */
package com.valvirex.sdk.module.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;

import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;
import com.valvirex.util.JsonUtil;

public abstract class PreferenceConfig implements AppConfig {
    protected final Context context;
    private final SharedPreferences prefs;

    public PreferenceConfig(Context context, String tag) {
        this.context = context;
        // Every instance opens the same "_config" file in private mode (0), so separate instances
        // read and write the same values.
        this.prefs = context.getSharedPreferences("_config", 0);
    }

    @Override
    public boolean isHardwareAudio() {
        return false;
    }

    @Override
    public int getAudioSource() {
        return 7;
    }

    @Override
    public int getInputSampleRate() {
        return 16000;
    }

    @Override
    public int getOutputSampleRate() {
        // Starts at 48000 and is replaced only when a context and AudioManager exist and the
        // reported output rate is non-empty; a device reporting "44100" yields 44100. A
        // non-numeric value would make parseInt throw NumberFormatException to the caller.
        int sampleRate = 48000;
        Context context = this.context;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                String property = audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
                if (!TextUtils.isEmpty(property)) {
                    sampleRate = Integer.parseInt(property);
                }
            }
        }
        return sampleRate;
    }

    @Override
    public String getPlatform() {
        return "SOFT";
    }

    @Override
    public void setDeviceId(long deviceId) {
        putLong("deviceId", deviceId);
    }

    @Override
    public void setServerConfig(ServerConfig config) {
        // Stores the config as JSON under ServerConfig; getServerConfig parses it back.
        this.prefs.edit().putString("ServerConfig", JsonUtil.toJson(config)).apply();
    }

    /**
     * A missing or empty value returns null, and a parse exception is printed and also yields null
     * instead of reaching the caller.
     */
    @Override
    public ServerConfig getServerConfig() {
        String stringPref = this.prefs.getString("ServerConfig", "");
        if (TextUtils.isEmpty(stringPref)) {
            return null;
        }
        try {
            return JsonUtil.toObject(stringPref, ServerConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setUserConfig(UserConfig config) {
        putString("UserConfig", JsonUtil.toJson(config));
    }

    @Override
    public UserConfig getUserConfig() {
        // Unlike getServerConfig there is no empty check or exception handling here, so any
        // exception from JsonUtil reaches the caller.
        return JsonUtil.toObject(getStringPref("UserConfig", ""), UserConfig.class);
    }

    @Override
    public void setCallNumber(String number) {
        this.prefs.edit().putString("callNumber", number).apply();
    }

    @Override
    public String getCallNumber() {
        return this.prefs.getString("callNumber", "");
    }

    public void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    @Override
    public long getDeviceId() {
        // Returns 0 until setDeviceId or putLong stores a value.
        return this.prefs.getLong("deviceId", 0);
    }

    @Override
    public void setExternalId(String externalId) {
        this.prefs.edit().putString("externalId", externalId).apply();
    }

    @Override
    public void setDeviceNumber(String number) {
        this.prefs.edit().putString("deviceNumber", number).apply();
    }

    @Override
    public String getDeviceNumber() {
        return this.prefs.getString("deviceNumber", "");
    }

    @Override
    public void setDeviceUri(String uri) {
        putString("deviceUri", uri);
    }

    @Override
    public String getDeviceUri() {
        return this.prefs.getString("deviceUri", "");
    }

    @Override
    public void setDeviceDisplayName(String deviceDisplayName) {
        putString("deviceDisplayName", deviceDisplayName);
    }

    @Override
    public String getDeviceDisplayName() {
        return this.prefs.getString("deviceDisplayName", "");
    }

    @Override
    public void setExtId(String extId) {
        this.prefs.edit().putString("extId", extId).apply();
    }

    @Override
    public void setSecurity(String value) {
        putString("security", value);
    }

    @Override
    public String getSecurity() {
        return this.prefs.getString("security", "");
    }

    @Override
    public long getAdminId() {
        // No setter for adminId here; it reads 0 unless a long has been stored under that key, for
        // instance through putLong.
        return this.prefs.getLong("adminId", 0);
    }

    @Override
    public void setRxResolution(String resolution) {
        this.prefs.edit().putString("RxResolution", resolution).apply();
    }

    @Override
    public void setTxResolution(String resolution) {
        this.prefs.edit().putString("TxResolution", resolution).apply();
    }

    @Override
    public String getRxResolution() {
        // Resolutions default to 1280_720 and frame rates to 30 while unset.
        return getStringPref("RxResolution", "1280_720");
    }

    @Override
    public String getTxResolution() {
        return getStringPref("TxResolution", "1280_720");
    }

    @Override
    public void setRxFrameRate(int rxFrameRate) {
        this.prefs.edit().putInt("RxFrameRate", rxFrameRate).apply();
    }

    @Override
    public void setTxFrameRate(int txFrameRate) {
        this.prefs.edit().putInt("TxFrameRate", txFrameRate).apply();
    }

    @Override
    public int getRxFrameRate() {
        return getIntPref("RxFrameRate", 30);
    }

    @Override
    public int getTxFrameRate() {
        return getIntPref("TxFrameRate", 30);
    }

    @Override
    public boolean isEnableIce() {
        // Feature toggles default to true, so each one is on until false is stored under its key.
        return getBooleanPref("enableIce", true);
    }

    @Override
    public boolean isEnableOpus() {
        return getBooleanPref("enableOpus", true);
    }

    @Override
    public boolean isEnableMulti720P() {
        // Read from the key "enableMulit720P" as spelled; nothing in this class writes it.
        return getBooleanPref("enableMulit720P", true);
    }

    @Override
    public void setEnableCustomLayout(boolean value) {
        putBoolean("enableCustomLayout", value);
    }

    @Override
    public boolean isEnableCustomLayout() {
        return getBooleanPref("enableCustomLayout", true);
    }

    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public String getStringPref(String key, String def) {
        return this.prefs.getString(key, def);
    }

    /**
     * getInt and getBoolean throw ClassCastException when the key holds another type, such as a
     * frame rate written as a string through putString.
     */
    public int getIntPref(String key, int def) {
        return this.prefs.getInt(key, def);
    }

    public boolean getBooleanPref(String key, boolean def) {
        return this.prefs.getBoolean(key, def);
    }
}
