/*
 * Plain holder for service configuration strings: an app id, a license id, a public and private
 * key, and a voice server URL, port and DSL URL. There is no constructor logic, so every field
 * stays null until its setter runs.
 */
package com.zennotec.model.home;

public class ConfigData {
    private String appId;
    private String licenseId;
    /**
     * The accessors follow this exact spelling, so code that reads the private key must call
     * getPrivateKeymber and setPrivateKeymber.
     */
    private String privateKeymber;
    private String publicKey;
    private String voiceDslServerUrl;
    /**
     * The port is held as a String, so it has to be parsed before any numeric use; an empty or
     * non-numeric value would fail at that point and not here.
     */
    private String voiceServerPort;
    private String voiceServerUrl;

    public String getAppId() {
        return this.appId;
    }

    public String getLicenseId() {
        return this.licenseId;
    }

    public String getPrivateKeymber() {
        return this.privateKeymber;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getVoiceDslServerUrl() {
        return this.voiceDslServerUrl;
    }

    public String getVoiceServerPort() {
        return this.voiceServerPort;
    }

    public String getVoiceServerUrl() {
        return this.voiceServerUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setPrivateKeymber(String privateKeymber) {
        this.privateKeymber = privateKeymber;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setVoiceDslServerUrl(String voiceDslServerUrl) {
        this.voiceDslServerUrl = voiceDslServerUrl;
    }

    public void setVoiceServerPort(String voiceServerPort) {
        this.voiceServerPort = voiceServerPort;
    }

    public void setVoiceServerUrl(String voiceServerUrl) {
        this.voiceServerUrl = voiceServerUrl;
    }
}
