/*
 * Holds the four inputs a layout policy works from: a roster snapshot, a locked layout id,
 * conference management info and a layout builder. Each setter returns the same instance, so calls
 * can be chained before build, and subclasses read the protected fields directly. resetLayout sets
 * every field back to its unset value.
 */
package com.valvirex.module.call.video.layout;

import com.valvirex.sdk.otf.ConfMgmtInfo;
import com.valvirex.sdk.otf.LayoutPolicy;

import vulture.module.call.sdk.CallSdkJniListener;

public abstract class BaseLayoutPolicy implements LayoutPolicy {

    protected CallSdkJniListener.PostRosterInfo rosterInfo;
    /**
     * Zero is both the initial value and the value resetLayout restores, so this class cannot tell
     * an explicit lock of 0 from no lock.
     */
    protected int lockLayoutId;
    protected ConfMgmtInfo confMgmtInfo;
    protected LayoutBuilder layoutBuilder;

    @Override
    public LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo rosterInfo) {
        this.rosterInfo = rosterInfo;
        return this;
    }

    @Override
    public LayoutPolicy setLockLayout(int layoutId) {
        this.lockLayoutId = layoutId;
        return this;
    }

    @Override
    public LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confMgmtInfo) {
        this.confMgmtInfo = confMgmtInfo;
        return this;
    }

    @Override
    public LayoutPolicy setLayoutBuilder(LayoutBuilder layoutBuilder) {
        this.layoutBuilder = layoutBuilder;
        return this;
    }

    @Override
    public ConfMgmtInfo getConfMgmtInfo() {
        return confMgmtInfo;
    }

    @Override
    public LayoutBuilder getLayoutBuilder() {
        return layoutBuilder;
    }

    @Override
    public int getLockLayoutId() {
        return lockLayoutId;
    }

    @Override
    public CallSdkJniListener.PostRosterInfo getRosterInfo() {
        return rosterInfo;
    }

    @Override
    public void resetLayout() {
        this.rosterInfo = null;
        this.lockLayoutId = 0;
        this.confMgmtInfo = null;
        this.layoutBuilder = null;
    }
}
