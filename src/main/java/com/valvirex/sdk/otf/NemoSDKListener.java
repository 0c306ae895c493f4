/*
 * Callbacks the call layer uses to tell the app how a call is going. They cover incoming calls and
 * their state, conference and IM notices, the roster and its video sources, shared content and
 * whiteboard, recording, network level, being kicked out, and AI captions and faces.
 */
package com.valvirex.sdk.otf;

import android.graphics.Bitmap;

import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;

import java.util.List;

/**
 * What the call layer tells the app. NemoSDK calls it on the main thread.
 */
public interface NemoSDKListener {

    /**
     * The three stages onCallStateChange reports, each with a reason string.
     */
    enum CallState {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    enum ContentState {
    }

    enum NemoDualState {
    }

    void onAiCaption(AICaptionInfo aiCaptionInfo);

    void onAiFace(AIParam aiParam, boolean b);

    void onCallFailed(int errorCode);

    void onCallReceive(String name, String number, int callIndex);

    void onCallStateChange(CallState state, String reason);

    void onConfMgmtStateChanged(int callIndex, String operation, boolean isBroadcast);

    void onContentStateChanged(ContentState contentState);

    void onDualStreamStateChange(int callIndex, NemoDualState state, int code, String reason);

    void onIMNotification(int callIndex, String type, String values);

    void onKickOut(int oldClientStatus, int newClientStatus);

    void onNetworkIndicatorLevel(int level);

    void onNewContentReceive(Bitmap bitmap);

    void onRecordStatusNotification(int cmd, boolean isRemote, String userInfo);

    void onRosterChange(RosterWrapper rosterWrapper);

    /**
     * Each VideoInfo wraps one roster element of the call.
     */
    void onVideoDataSourceChange(List<VideoInfo> dataSource);

    void onVideoStatusChange(int status);

    void onWhiteboardStateChanged(String state);
}
