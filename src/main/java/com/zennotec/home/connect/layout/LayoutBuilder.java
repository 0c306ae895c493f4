/*
 * Picks the participant id for the large picture from the roster and the layout policy, and
 * returns it as a one-element list.
 */
package com.zennotec.home.connect.layout;

import com.valvirex.sdk.otf.LayoutPolicy;

import java.util.ArrayList;
import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * The hearing's layout: the large picture is the shared content while there is one, else the
 * locked participant, else the active speaker; the call layer lays the others out beside it.
 */
public class LayoutBuilder implements com.valvirex.module.call.video.layout.LayoutBuilder {

    @Override
    public List<Integer> compute(LayoutPolicy policy) {
        CallSdkJniListener.PostRosterInfo rosterInfo = policy.getRosterInfo();
        int main = rosterInfo.getActiveSpeakerPid();
        // A content sender beats a lock, and each counts only when its pid is above 0. For
        // example, content 0, lock 7 and speaker 3 gives [7].
        if (rosterInfo.getContentSenderPid() > 0) {
            main = rosterInfo.getContentSenderPid();
        } else if (policy.getLockLayoutId() > 0) {
            main = policy.getLockLayoutId();
        }
        List<Integer> infos = new ArrayList<>();
        infos.add(main);
        return infos;
    }
}
