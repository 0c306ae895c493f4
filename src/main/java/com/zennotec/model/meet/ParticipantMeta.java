/*
 * Serializable device-side state for one participant, holding device and participant ids, the
 * device type, a display name, and connect, mute and screen status. Participant keeps one instance
 * of it in participantMetaList. The constructor sets all eight strings to empty and connectStatus
 * to 0, so no field starts null.
 */
package com.zennotec.model.meet;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ParticipantMeta implements Serializable {
    /**
     * connectStatus is an int, while muteStatus and screenStatus are Strings, so each status has
     * to be compared in its own form.
     */
    private int connectStatus;
    private String deviceExternalUserId;
    private String deviceId;
    private String deviceParticipantId;
    /**
     * Held as text, which keeps any leading zeros that a numeric type would drop.
     */
    private String deviceParticipantNumber;
    private String deviceType;
    private String displayName;
    private String muteStatus;
    private String screenStatus;

    public ParticipantMeta() {
        this.deviceType = "";
        this.deviceParticipantNumber = "";
        this.displayName = "";
        this.deviceExternalUserId = "";
        this.deviceParticipantId = "";
        this.deviceId = "";
        this.muteStatus = "";
        // The explicit 0 matches Java's int default, so a new instance and one never touched read
        // the same.
        this.connectStatus = 0;
        this.screenStatus = "";
    }

    public int getConnectStatus() {
        return this.connectStatus;
    }

    public String getDeviceExternalUserId() {
        return this.deviceExternalUserId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceParticipantId() {
        return this.deviceParticipantId;
    }

    public String getDeviceParticipantNumber() {
        return this.deviceParticipantNumber;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getMuteStatus() {
        return this.muteStatus;
    }

    public String getScreenStatus() {
        return this.screenStatus;
    }

    /**
     * Setters apply no validation and accept null for the String fields, which replaces the
     * empty-string defaults.
     */
    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setDeviceExternalUserId(String deviceExternalUserId) {
        this.deviceExternalUserId = deviceExternalUserId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceParticipantId(String deviceParticipantId) {
        this.deviceParticipantId = deviceParticipantId;
    }

    public void setDeviceParticipantNumber(String deviceParticipantNumber) {
        this.deviceParticipantNumber = deviceParticipantNumber;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMuteStatus(String muteStatus) {
        this.muteStatus = muteStatus;
    }

    public void setScreenStatus(String screenStatus) {
        this.screenStatus = screenStatus;
    }
}
