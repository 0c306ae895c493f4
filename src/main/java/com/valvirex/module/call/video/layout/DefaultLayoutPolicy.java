/*
 * Builds a CustomLayout in 1+N mode, marked immediate and force-update. Layout entries are filled
 * from the layout builder only when both roster info and a builder are set; otherwise the layout
 * comes back with just its mode and flags.
 */
package com.valvirex.module.call.video.layout;

import android.log.L;

import com.valvirex.sdk.otf.CustomLayout;

public class DefaultLayoutPolicy extends BaseLayoutPolicy {

    @Override
    public CustomLayout build() {
        CustomLayout customLayout = new CustomLayout();
        customLayout.setImmediate(true);
        customLayout.setForceUpdate(true);
        customLayout.setLayoutMode("1+N");
        if (rosterInfo != null && layoutBuilder != null) {
            int contentPid = rosterInfo.getContentSenderPid();
            int activePid = rosterInfo.getActiveSpeakerPid();
            L.i(TAG, ", lockLayoutId : " + lockLayoutId + ", contentPid : " + contentPid +
                    ", activeSpeakerPid : " + activePid + ", confMgmtInfo : " + confMgmtInfo);
            // Passes this policy to the builder, which can then read the roster, lock id and
            // conference info through the getters.
            customLayout.setLayoutInfos(layoutBuilder.compute(this));
        }
        return customLayout;
    }

    private static final String TAG = "DefaultLayoutPolicy";

}
