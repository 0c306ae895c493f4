/*
 * One immutable roster entry, as the call module reports it; NemoSDK wraps each one in a VideoInfo
 * for the app.
 */
package com.valvirex.module.call.data;

/**
 * One participant's stream in the call's roster.
 */
public class RosterElement {
    /**
     * The same kind of id that LayoutBuilder.compute lists and CustomLayout carries in display
     * order.
     */
    private final int participantId;
    private final String remoteName;
    private final String dataSourceID;
    /**
     * The mute flags record the state at report time; a change comes as a new roster, not as an
     * update to this object.
     */
    private final boolean audioMute;
    private final boolean videoMute;
    /**
     * content flags the entry as a content stream rather than an ordinary participant stream.
     */
    private final boolean content;

    public RosterElement(int participantId, String remoteName, String dataSourceID, boolean audioMute,
                         boolean videoMute, boolean content) {
        this.participantId = participantId;
        this.remoteName = remoteName;
        this.dataSourceID = dataSourceID;
        this.audioMute = audioMute;
        this.videoMute = videoMute;
        this.content = content;
    }

    public int getParticipantId() {
        return participantId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public boolean isContent() {
        return content;
    }
}
