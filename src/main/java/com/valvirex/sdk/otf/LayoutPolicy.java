/*
 * The setters return the policy itself, so calls can chain. build then turns the stored roster,
 * lock and builder into a CustomLayout. NemoSDK feeds the policy each roster message and calls
 * resetLayout when its call disconnects.
 */
package com.valvirex.sdk.otf;

import com.valvirex.module.call.video.layout.LayoutBuilder;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Decides the call's custom layout from the roster, a locked layout and the app's builder.
 */
public interface LayoutPolicy {
    LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo rosterInfo);

    LayoutPolicy setLockLayout(int layoutId);

    LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confMgmtInfo);

    LayoutPolicy setLayoutBuilder(LayoutBuilder layoutBuilder);

    ConfMgmtInfo getConfMgmtInfo();

    LayoutBuilder getLayoutBuilder();

    int getLockLayoutId();

    CallSdkJniListener.PostRosterInfo getRosterInfo();

    void resetLayout();

    CustomLayout build();
}
