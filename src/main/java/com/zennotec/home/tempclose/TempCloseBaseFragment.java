/*
 * Shows a tip while the user's meeting is paused or their video is temporarily closed, and reacts
 * to socket messages that resume, pause or unblock it. Every ContentSocket event reaches all four
 * ContentSocket handlers. Each handler filters by getType, then by reserveId against
 * HomeBaseActivity.currentParticipant, so messages for other meetings are logged and ignored.
 * Handlers run on the main thread while the fragment is registered, from onViewCreated to
 * onDestroyView. The screen changes through the activity's startCall or setStateAndRefresh, and
 * both are called under the activity's stateLock.
 */
package com.zennotec.home.tempclose;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ui.BaseFragment;
import app.log.FileLogger;
import app.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.BusMsg;
import com.zennotec.model.ContentSocket;
import com.zennotec.yhy.bjyft.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TempCloseBaseFragment extends BaseFragment {

    protected TextView tipView;

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView means no handler runs after subclasses null tipView in
        // their own onDestroyView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Chooses the tip from the activity state. State 9 shows the video-closed text. Otherwise
        // a currentMeeting source of 1 selects one pause text, and any other source selects the
        // other.
        super.onResume();
        if (((HomeBaseActivity) getActivity()).currentState == 9) {
            tipView.setText(getString(R.string.video_tem_close));
        } else {
            tipView.setText(getString(HomeBaseActivity.currentMeeting.getSource() == 1 ? R.string.meet_on_pause_alert : R.string.xy_meet_on_pause_alert));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so this guard lets onViewCreated run
        // again without error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void meetOnResume(ContentSocket contentSocket) {
        if (contentSocket.getType().equals("RESUME")) {

            Map<String, Object> msg = contentSocket.getData();
            FileLogger.getInstance().logEncrypted("TempCloseFragment", "收到恢复庭审消息:" + JSON.toJSONString(contentSocket));

            if (msg.containsKey("reserveId")) {
                // The map value is compared with equals, which also checks type, so a reserveId of
                // a different type from the participant's never matches.
                if (msg.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {

                    // In state 9 a resume only refreshes the tip, and the meeting status and
                    // screen stay as they are.
                    if (((HomeBaseActivity) getActivity()).currentState == 9) {
                        tipView.setText(getString(R.string.video_tem_close));
                        return;
                    }

                    // Status 2 replaces the 5 set on pause, so ConnectBaseFragment.onSuccess does
                    // not enable the mic for this meeting.
                    HomeBaseActivity.currentMeeting.setStatus(2);
                    // The mic change and the move to state 4 happen together under the activity's
                    // stateLock.
                    synchronized (((HomeBaseActivity) getActivity()).stateLock) {
                        NemoSDK.getInstance().enableMic(false, true);
                        ((HomeBaseActivity) getActivity()).setStateAndRefresh(4);
                    }
                } else {
                    FileLogger.getInstance().log("TempCloseFragment", "不是当前会议，不处理");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg busMsg) {
        // A back press never leaves this screen, and it is handled only while this fragment is
        // added and visible. In state 9 it shows a toast; otherwise it rewrites the tip to say
        // exit is not allowed.
        if (busMsg.getMsgType() != 12289)
            return;
        if (isAdded() && !isHidden()) {
            if (((HomeBaseActivity) getActivity()).currentState == 9) {
                ToastUtils.show(getActivity(), getString(R.string.video_temp_close_connot_exit));
                return;
            }
            tipView.setText(getString(HomeBaseActivity.currentMeeting.getSource() == 1 ? R.string.meeting_on_pause_conot_exit : R.string.tj_meeting_on_pause_conot_exit));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetPause(ContentSocket contentSocket) {

        if (contentSocket.getType().equals("PAUSE")) {

            // Unlike resume and unblock, a pause is handled only while this fragment is added and
            // visible.
            if (!(isAdded() && !isHidden()))
                return;

            FileLogger.getInstance().logEncrypted("TempCloseFragment", "收到休庭消息:" + JSON.toJSONString(contentSocket));

            Map<String, Object> msg = contentSocket.getData();
            if (!msg.containsKey("reserveId")) {
                FileLogger.getInstance().log("TempCloseFragment", "数据错误，屏蔽失败");
                return;
            }
            if (msg.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
                // Status 5 is what ConnectBaseFragment.onSuccess checks to enable the mic after a
                // later login.
                HomeBaseActivity.currentMeeting.setStatus(5);
                tipView.setText(getString(R.string.meeting_on_pause_conot_exit));
            } else {
                FileLogger.getInstance().log("TempCloseFragment", "不是当前会，不处理");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void releaseAllTempClose(ContentSocket contentSocket) {
        if (contentSocket.getType().equals("ALL_UNBLOCK")) {
            Map<String, Object> msg = contentSocket.getData();
            FileLogger.getInstance().logEncrypted("TempCloseFragment", "收到全员解除屏蔽消息:" + JSON.toJSONString(contentSocket));
            if (msg.containsKey("reserveId")) {

                // A meeting-wide unblock needs only a matching reserveId; the call is then
                // restarted under stateLock.
                if (msg.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {

                    synchronized (((HomeBaseActivity) getActivity()).stateLock) {
                        ((HomeBaseActivity) getActivity()).startCall();
                    }
                } else {
                    FileLogger.getInstance().log("TempCloseFragment", "不是当前会议，不处理");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void releaseTempClose(ContentSocket contentSocket) {

        if (contentSocket.getType().equals("UNBLOCK")) {

            Map<String, Object> msg = contentSocket.getData();
            FileLogger.getInstance().logEncrypted("TempCloseFragment", "收到解除屏蔽消息:" + JSON.toJSONString(contentSocket));

            // A single unblock needs both keys. It is ignored unless reserveId matches the meeting
            // and mark equals the current participant's mark, so unblocking another participant in
            // the same meeting has no effect here.
            if (msg.containsKey("mark") && msg.containsKey("reserveId")) {

                if (!msg.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
                    FileLogger.getInstance().log("TempCloseFragment", "不是当前会议，不处理");
                } else if (msg.get("mark").equals(HomeBaseActivity.currentParticipant.getMark())) {
                    synchronized (((HomeBaseActivity) getActivity()).stateLock) {
                        ((HomeBaseActivity) getActivity()).startCall();
                    }
                } else {
                    FileLogger.getInstance().log("TempCloseFragment", "消息不是发给自己的，不处理");
                }
            }
        }
    }
}
