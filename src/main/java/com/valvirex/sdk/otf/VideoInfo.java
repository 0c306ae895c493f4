/*
 * A read-only view of one roster element: every getter forwards to the wrapped RosterElement, and
 * no value is kept apart from it.
 */
package com.valvirex.sdk.otf;

import com.valvirex.module.call.data.RosterElement;

/**
 * A remote video source of the call, as the app lays it out.
 */
public class VideoInfo {
    private final RosterElement element;

    /**
     * Package-private, so only this package wraps roster elements. The element is not checked for
     * null, and a null makes every getter throw NullPointerException.
     */
    VideoInfo(RosterElement element) {
        this.element = element;
    }

    public String getRemoteName() {
        return element.getRemoteName();
    }

    public int getParticipantId() {
        return element.getParticipantId();
    }

    public boolean isAudioMute() {
        return element.isAudioMute();
    }

    public boolean isVideoMute() {
        return element.isVideoMute();
    }

    public String getDataSourceID() {
        return element.getDataSourceID();
    }

    public boolean isContent() {
        return element.isContent();
    }
}
