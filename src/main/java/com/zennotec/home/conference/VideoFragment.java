/*
 * Drives the in-call video screen: it binds the current meeting's details, gathers recipient marks
 * onto a shared outgoing envelope, and turns socket messages delivered on the main thread into
 * mute, shield, pause, start, end and notice actions. Handlers first return unless the message
 * type is their own, then usually check activity or call state and that reserveId matches the
 * current participant, and many act under the host activity's stateLock. Outgoing reports reuse
 * the single socketData field, refilling its random number, id and content before fastjson
 * serializes it onto the activity's socketClient. Mute changes go through showMuted and
 * showNormal, which keep micMuted, the SDK microphone, the local tile and the recognizer in step.
 */
package com.zennotec.home.conference;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.FileLogger;
import ui.BaseFragment;
import ui.VoiceRecognizer;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmListener;
import app.ui.dialog.CourtCloseDialog;
import app.ui.dialog.DisciplineDialog;
import app.util.ToastUtils;
import org.androidannotations.api.UiThreadExecutor;

import com.alibaba.fastjson.JSON;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.VideoInfo;
import com.valvirex.util.Optionals;
import com.zennotec.application.NemoApplication;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.video.view.SimpleVideoView;
import com.zennotec.model.BusMsg;
import com.zennotec.model.ContentSocket;
import com.zennotec.model.SocketBaseData;
import com.zennotec.model.meet.Clerk;
import com.zennotec.model.meet.Participant;
import com.zennotec.model.meet.SeriesCases;
import com.zennotec.yhy.bjyft.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * init passes this fragment to meetPresenter.attach as its VideoView and to the recognizer as its
 * result listener. showMuted, showNormal, showShielded, onResult, onLoading, onDismiss and
 * onSpeechResult are the callbacks those objects are handed.
 */
public class VideoFragment extends BaseFragment implements VideoView, VoiceRecognizer.ResultListener {
    /**
     * Static and volatile, so the value outlives this instance and is read fresh across threads.
     * showMuted is the only place that sets it true; showNormal, showShielded, the pause handler
     * and both shield handlers set it false.
     */
    public static volatile boolean micMuted;
    /**
     * Holds the size of the last non-null layout list given to updateVideoLayout; a null list
     * leaves the previous count in place.
     */
    public static volatile int videoCount;
    protected VideoPresenter meetPresenter;
    protected NemoApplication session;
    protected Button switchCameraButton;
    public SimpleVideoView videoView;
    protected RelativeLayout materialUploadLayout;
    public RelativeLayout topBar;
    protected Button noteSignButton;
    /**
     * 会议名称
     */
    protected TextView meetNameView;
    /**
     * 会议内容
     */
    protected TextView meetContentView;
    protected ImageView materialFlagIcon;
    public ImageView serialCaseIcon;
    /**
     * Single outgoing envelope shared by every report. updateAccounts sets its recipients, and
     * each send overwrites msgRandom, msgId and content right before serializing, so a send must
     * serialize before the next one refills it. The event handlers below take a parameter of the
     * same name, which hides this field inside them.
     */
    public SocketBaseData socketData;

    /**
     * Toggles between 1 and 0 and starts at 1. switchCamera flips it before passing it to the
     * SDK.
     */
    private int cameraId = 1;
    /**
     * Built in init. showWaitDialog and meetEnd tolerate null, but onHiddenChanged dereferences it
     * directly, so init must run before the fragment's hidden state changes.
     */
    private DisciplineDialog waitDialog;

    public VoiceRecognizer voiceRecognizer; //语音识别器
    public ImageView micIcon;
    /**
     * Task key for UiThreadExecutor; toggleControls cancels everything queued under it before
     * hiding the controls.
     */
    private final String titleKey ="titleAsynvKey";
    /**
     * Task key cancelled in onDetach before the timers and the recognizer are stopped.
     */
    private final String displineKey = "displineKey";
    /**
     * Collapses the upload layout, note-sign button and camera button with one shared animation
     * that waits 150 ms and then runs for 100 ms, and slides the top bar with a resource
     * animation. The top bar turns INVISIBLE and keeps its layout space, while the other three
     * turn GONE and give theirs up. The early returns keep it from touching views once the
     * activity is finishing or the fragment is detached.
     */
    private void hideControls() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Scales both axes from 1 to 0 about the point half way across and half way down each
        // view.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(150);
        scaleAnimation.setDuration(100);

        materialUploadLayout.startAnimation(scaleAnimation);
        materialUploadLayout.setVisibility(View.GONE);

        noteSignButton.startAnimation(scaleAnimation);
        noteSignButton.setVisibility(View.GONE);

        switchCameraButton.startAnimation(scaleAnimation);
        switchCameraButton.setVisibility(View.GONE);

        topBar.startAnimation(AnimationUtils.loadAnimation(NemoApplication.getInstance(), R.anim.conference_slide_in_top));
        topBar.setVisibility(View.INVISIBLE);

    }



    /**
     * Reverses hideControls with no start offset and no lifecycle guard of its own; toggleControls
     * performs that guard before calling it. All four views end up VISIBLE.
     */
    private void showControls() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);

        materialUploadLayout.startAnimation(scaleAnimation);
        materialUploadLayout.setVisibility(View.VISIBLE);

        noteSignButton.startAnimation(scaleAnimation);
        noteSignButton.setVisibility(View.VISIBLE);

        switchCameraButton.startAnimation(scaleAnimation);
        switchCameraButton.setVisibility(View.VISIBLE);

        topBar.startAnimation(AnimationUtils.loadAnimation(NemoApplication.getInstance(), R.anim.conference_slide_out_top));
        topBar.setVisibility(View.VISIBLE);

    }

    /**
     * Cancels queued tasks first, then stops the video view's timers and the recorder, and
     * detaches the presenter before the superclass detaches the fragment, so all teardown runs
     * while the fragment is still attached. meetPresenter must be non-null here.
     */
    @Override
    public void onDetach() {

        //取消定时任务
        UiThreadExecutor.cancelAll(displineKey);

        if (this.videoView != null) {
            this.videoView.disposeTimers();
        }
        if (voiceRecognizer != null) {
            voiceRecognizer.stopRecord();
        }
        this.meetPresenter.detach();
        super.onDetach();

    }

    /**
     * Hiding dismisses the wait dialog. Showing again goes through showWaitDialog, which declines
     * if the dialog was confirmed or is already up.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            waitDialog.dismiss();
        } else {
            showWaitDialog();
        }
    }

    /**
     * Wires the presenter and video view to this fragment, fills the title views from
     * HomeBaseActivity.currentMeeting and sets recipients, then creates the recognizer. Starting
     * it is left to updateVideoLayout, meetStart and showNormal.
     */
    public void init() {
        this.meetPresenter.attach(this);
        this.videoView.setmFragement(this);
        meetNameView.setText(HomeBaseActivity.currentMeeting.getName());
        meetContentView.setText(HomeBaseActivity.currentMeeting.getContent());
        // socketData must already be assigned, since updateAccounts writes the recipient set into
        // it.
        updateAccounts();

        voiceRecognizer = new VoiceRecognizer();
        voiceRecognizer.setListener(this);

        // The serial-case icon shows only when the flag equals the string "1". A source of 1 gives
        // the note button the sign_note drawable; any other source gives it the tj_sign mipmap.
        serialCaseIcon.setVisibility(HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1") ? View.VISIBLE : View.GONE);
        noteSignButton.setBackgroundResource(HomeBaseActivity.currentMeeting.getSource() == 1 ? R.drawable.sign_note : R.mipmap.tj_sign);

        // The dialog needs the host activity. showWaitDialog still skips it when the fragment is
        // hidden or not added.
        waitDialog = new DisciplineDialog(getActivity());
        showWaitDialog();
    }

    /**
     * Uses the upload layout's visibility as the single record of whether the controls are shown:
     * VISIBLE means hide, anything else means show.
     */
    public void toggleControls() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (materialUploadLayout.getVisibility() == View.VISIBLE) {
            UiThreadExecutor.cancelAll(titleKey);
            hideControls();
        } else {
            showControls();
        }
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * This method and openNoteList both cast the host, so this fragment must live in a
     * HomeBaseActivity.
     */
    public void openMaterials() {
        ((HomeBaseActivity) getActivity()).setStateAndRefresh(8);
    }

    public void openNoteList() {
        ((HomeBaseActivity) getActivity()).setStateAndRefresh(5);
    }

    /**
     * Starting from 1, the first call sends 0 to the SDK, the second sends 1, and so on.
     */
    public void switchCamera() {
        cameraId = cameraId == 1 ? 0 : 1;
        NemoSDK.getInstance().switchCamera(cameraId);
    }

    /**
     * Only asks for a new layout pass. The null check lets it run after the view is gone;
     * onConfigurationChanged calls it.
     */
    protected void refreshLayout() {
        if (this.videoView != null) {
            this.videoView.requestLayout();
        }
    }

    /**
     * Unlike refreshLayout, this dereferences videoView directly, so the view must be bound before
     * the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.videoView.scheduleRefresh();
    }

    /**
     * The lookup by mark is done entirely by the presenter.
     */
    public Participant getParticipant(String mark) {
        return this.meetPresenter.findParticipant(mark);
    }

    /**
     * Rebuilds the recipient set from the current meeting's participants, jury and clerks; jury
     * and clerk entries both contribute getJuryMark. The set drops duplicates, so a mark listed in
     * two roles is sent once, and the result replaces any earlier recipients on socketData.
     */
    public void updateAccounts() {
        Set<String> toAccounts = new ArraySet<>();
        for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
            toAccounts.add(participant.getMark());
        }
        for (Clerk juryMember : HomeBaseActivity.currentMeeting.getJury()) {
            toAccounts.add(juryMember.getJuryMark());
        }
        for (Clerk court : HomeBaseActivity.currentMeeting.getClerk()) {
            toAccounts.add(court.getJuryMark());
        }
        this.socketData.setToAccounts(toAccounts);
    }

    /**
     * The count is updated before the view check, so it tracks the latest list even when there is
     * no view. A non-empty list starts the recognizer, and a null or empty one calls
     * enableLocalFullScreen. The list, null included, is then handed to the view.
     */
    public void updateVideoLayout(List<VideoInfo> layoutInfos) {
        if (layoutInfos != null) {
            videoCount = layoutInfos.size();
        }

        if (videoView == null) {
            FileLogger.getInstance().logMessage("onVideoDataSourceChange 数据为空，不处理");
            return;
        }

        if (layoutInfos != null && layoutInfos.size() > 0) {
            voiceRecognizer.start();
        } else {
            videoView.enableLocalFullScreen();
        }

        videoView.setLayoutInfos(layoutInfos);
    }

    /**
     * The icon gets a fixed 12 by 23 dp box and a left margin of 8 dp plus leftMargin. leftMargin
     * is added after the dp conversion, so it must already be in pixels. New LayoutParams carry no
     * RelativeLayout rules, so any rules the icon had are replaced.
     */
    public void updateMicIconMargin(int leftMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.dp2px(getActivity(), 12), CommonUtils.dp2px(getActivity(), 23));
        params.setMargins(CommonUtils.dp2px(getActivity(), 8) + leftMargin, 0, 0, 0);
        micIcon.setLayoutParams(params);
    }

    //  汇报网络质量
    public void reportNetworkInfo(int wifiQuality) {
        // Leaves without sending if the activity is gone, since the send goes through the
        // activity's socketClient.
        if (getActivity() == null || getActivity().isFinishing()) {
            //当前activity已销毁
            return;
        }

        NemoSDK nemoSDK = NemoSDK.getInstance();

        NewStatisticsInfo mStatisticsInfo = nemoSDK.getStatisticsInfo();

        ContentSocket contentSocket = new ContentSocket();
        contentSocket.getData().put("reserveId", HomeBaseActivity.currentParticipant.getReserveId());
        contentSocket.getData().put("mark", HomeBaseActivity.currentParticipant.getMark());
        contentSocket.setType("NETWORK_INFO");
        Map<String, Object> networkMap = new HashMap<>();
        // Without SDK statistics the report carries only level. Otherwise it carries seven link
        // figures, level, and the summed actual bandwidth for received and sent video.
        if (mStatisticsInfo == null) {
            networkMap.put("level", wifiQuality);//网络评级

        } else {
            Map<String, Object> networkInfoMap = mStatisticsInfo.networkInfo;
            // Each figure is parsed from its string form and truncated to an int, so "37.9"
            // becomes 37 and a missing key becomes 0.
            networkMap.put("rtt", networkInfoMap.containsKey("rtt") ? new BigDecimal(networkInfoMap.get("rtt").toString()).intValue() : 0);
            networkMap.put("rxDetectBw", networkInfoMap.containsKey("rxDetectBw") ? new BigDecimal(networkInfoMap.get("rxDetectBw").toString()).intValue() : 0);
            networkMap.put("rxJitter", networkInfoMap.containsKey("rxJitter") ? new BigDecimal(networkInfoMap.get("rxJitter").toString()).intValue() : 0);
            networkMap.put("rxLost", networkInfoMap.containsKey("rxLost") ? new BigDecimal(networkInfoMap.get("rxLost").toString()).intValue() : 0);
            networkMap.put("txDetectBw", networkInfoMap.containsKey("txDetectBw") ? new BigDecimal(networkInfoMap.get("txDetectBw").toString()).intValue() : 0);
            networkMap.put("txJitter", networkInfoMap.containsKey("txJitter") ? new BigDecimal(networkInfoMap.get("txJitter").toString()).intValue() : 0);
            networkMap.put("txLost", networkInfoMap.containsKey("txLost") ? new BigDecimal(networkInfoMap.get("txLost").toString()).intValue() : 0);
            networkMap.put("level", wifiQuality);//网络评级

            int rxActBw= 0;
            int txActBw = 0;
            Map<String, List<Map<String, Object>>> peopleMap = mStatisticsInfo.people;
            // A missing people map or missing videoRxInfo list falls back to an empty list, which
            // leaves the sum at 0.
            List<Map<String, Object>> values = peopleMap != null && peopleMap.containsKey("videoRxInfo") ? mStatisticsInfo.people.get("videoRxInfo") : new ArrayList<Map<String, Object>>();
            if (!Optionals.isEmtpy(values)) {
                for (int i = 0, size = values.size(); i < size; i++) {
                    Map<String, Object> value = values.get(i);
                    // The compound assignment adds as float and narrows to int on every step. For
                    // entries 12.7 and 3.6 the sum becomes 12, then 15.6 narrowed to 15.
                    rxActBw += value.containsKey("actBw") ? Float.valueOf(value.get("actBw").toString()) : 0;
                }
            }
            networkMap.put("rxActBw", rxActBw);

            Map<String, List<Map<String, Object>>> peopleMap2 = mStatisticsInfo.people;
            // Sent-video bandwidth is summed the same way from videoTxInfo.
            List<Map<String, Object>> txValues = peopleMap2 != null && peopleMap2.containsKey("videoTxInfo") ? mStatisticsInfo.people.get("videoTxInfo") : new ArrayList<Map<String, Object>>();
            boolean txEmpty = Optionals.isEmtpy(txValues);
            if (!txEmpty) {
                for (int i = 0, size = txValues.size(); i < size; i++) {
                    Map<String, Object> value = txValues.get(i);
                    txActBw += value.containsKey("actBw") ? Float.valueOf(value.get("actBw").toString()) : 0;
                }
            }
            networkMap.put("txActBw", txActBw);

        }
        contentSocket.getData().put("networkInfo", networkMap);
        // Math.random is in [0, 1), so 1 + r * 9 lies in [1, 10) and the product in [100000000,
        // 1000000000). The cast therefore gives a nine-digit number that fits in an int. A fresh
        // UUID becomes the message id.
        socketData.setMsgRandom((int) ((1 + Math.random() * 9) * 100000000));
        socketData.setMsgId(UUID.randomUUID().toString());
        socketData.setContent(contentSocket);

        ((HomeBaseActivity) getActivity()).socketClient.addMessage(JSON.toJSONString(socketData));
    }

    /**
     * Sends USER_CAMERA_STATE with only reserveId and mark, through the same shared envelope;
     * showShielded and judgeOnline call it.
     */
    public void reportCameraState() {
        FileLogger.getInstance().log("VideoFragment", "向法官发送屏蔽状态");
        ContentSocket contentSocket = new ContentSocket();
        contentSocket.setType("USER_CAMERA_STATE");
        contentSocket.getData().put("reserveId", HomeBaseActivity.currentParticipant.getReserveId());
        contentSocket.getData().put("mark", HomeBaseActivity.currentParticipant.getMark());
        socketData.setMsgRandom((int) ((1 + Math.random() * 9) * 100000000));
        socketData.setMsgId(UUID.randomUUID().toString());
        socketData.setContent(contentSocket);

        ((HomeBaseActivity) getActivity()).socketClient.addMessage(JSON.toJSONString(socketData));
    }


    /**
     * Declines when the fragment cannot show UI, when the dialog is missing or already showing, or
     * once its confirmed flag is set. Repeated calls therefore never stack dialogs, and a
     * confirmed dialog does not come back.
     */
    protected void showWaitDialog() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isHidden()) {
            return;
        }
        if (waitDialog == null || waitDialog.isShowing() || waitDialog.confirmed) {
            return;
        }
        waitDialog.show();

    }

    /**
     * 会议状态改动
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void conferenceChange(ContentSocket socketData){
        // Every ContentSocket subscriber here receives every ContentSocket event, so each one
        // starts by returning unless the type is its own. For MEETINGINFOCHANGE in the current
        // call, the activity's currentState becomes 10 before hangUpCall is called.
        if (!socketData.getType().equals("MEETINGINFOCHANGE")) return;

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || !session.inCall) {
            return;
        }

        Map<String,Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("收到会议状态改变消息", JSON.toJSONString(socketData));

        if (!data.containsKey("reserveId")) {
            FileLogger.getInstance().log("数据错误", "笔录签名失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        ((HomeBaseActivity) getActivity()).currentState = 10;
        (( HomeBaseActivity) getActivity()).hangUpCall();
    }





    /**
     * 语音识别器回调
     *
     * @param s 标记文字
     */
    @Override
    public void onSpeechResult(String s) {

        // Drops empty or null text, and drops results when there is no current participant,
        // because the message is keyed by that participant's reserveId as groupId and id as
        // memberId. Name, title and text pass through CommonUtils.formatText before the VOICEINFO
        // message is queued.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        if (HomeBaseActivity.currentParticipant == null) {
            return;
        }

        ContentSocket contentSocket = new ContentSocket();
        contentSocket.setType("VOICEINFO");
        contentSocket.getData().put("groupId", HomeBaseActivity.currentParticipant.getReserveId());
        contentSocket.getData().put("memberId", HomeBaseActivity.currentParticipant.getId());//当前参会人ID

        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("name", CommonUtils.formatText(HomeBaseActivity.currentParticipant.getName()));//当前参会人姓名
        infoMap.put("title", CommonUtils.formatText(HomeBaseActivity.currentParticipant.getTitle()));//当前参会人身份
        infoMap.put("content", CommonUtils.formatText(s));
        contentSocket.getData().put("info", infoMap);

        socketData.setMsgRandom((int) ((1 + Math.random() * 9) * 100000000));
        socketData.setMsgId(UUID.randomUUID().toString());
        socketData.setContent(contentSocket);

        ((HomeBaseActivity) getActivity()).socketClient.addMessage(JSON.toJSONString(socketData));
    }


    /**
     * For JUDGE_CONFIRM_FACE_VERIFICATION in the current meeting, it replies with a network report
     * at level 4, the same first step judgeOnline takes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void judgeFace(ContentSocket socketData) {
        if (!socketData.getType().equals("JUDGE_CONFIRM_FACE_VERIFICATION")) return;

        FileLogger.getInstance().log("VideoFragment", "收到法官上线消息:JUDGE_CONFIRM_FACE_VERIFICATION");

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Handlers already run on the main thread; the lock orders this work against anything else
        // that holds the activity's stateLock.
        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            Map<String, Object> data = socketData.getData();

            if (!data.containsKey("reserveId")) {
                FileLogger.getInstance().logEncrypted("VideoFragment", "数据错误，停止处理：" + JSON.toJSONString(socketData));
                return;
            }

            if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
                FileLogger.getInstance().logEncrypted("VideoFragment", "不是当前会议，不处理：" + JSON.toJSONString(socketData));
                return;
            }
            reportNetworkInfo(4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void judgeOnline(ContentSocket socketData) {
        // After the level-4 network report, USER_CAMERA_STATE is sent only while currentState is
        // 9. The reply therefore repeats the shield state only while a shield is in force.
        if (!socketData.getType().equals("JUDGE_ONLINE")) return;

        FileLogger.getInstance().log("VideoFragment", "收到法官上线消息:JUDGE_ONLINE");

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            Map<String, Object> data = socketData.getData();

            if (!data.containsKey("reserveId")) {
                FileLogger.getInstance().logEncrypted("VideoFragment", "数据错误，停止处理：" + JSON.toJSONString(socketData));
                return;
            }

            if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
                FileLogger.getInstance().logEncrypted("VideoFragment", "不是当前会议，不处理：" + JSON.toJSONString(socketData));
                return;
            }

            //复位信号质量
            reportNetworkInfo(4);
            // 9: 屏蔽状态
            if (((HomeBaseActivity) getActivity()).currentState != 9) {
                FileLogger.getInstance().log("VideoFragment", "不是屏蔽状态，不处理");
                return;
            }

            //汇报屏蔽状态
            reportCameraState();

        }
    }


    /**
     * The state report goes out before the call ends, and currentState is 9 before hangup is
     * requested. The two shield handlers use the same order, without the report.
     */
    @Override
    public void showShielded() {
        reportCameraState();
        micMuted = false;
        ((HomeBaseActivity) getActivity()).currentState = 9;
        NemoSDK.getInstance().hangup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void materialUploadFinish(ContentSocket socketData) {
        // Ignores NEW_FILE_UPLOAD messages whose process is underway or failed; any other process
        // value goes on to the group check. process must be present, since equals is called on its
        // value.
        if (!socketData.getType().equals("NEW_FILE_UPLOAD")) return;

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            Map<String, Object> data = socketData.getData();
            FileLogger.getInstance().logEncrypted("VideoFragment", "tempLog 收到材料上传消息:" + JSON.toJSONString(socketData));

            if (!data.containsKey("groupId")) {
                FileLogger.getInstance().log("VideoFragment", "tempLog 数据错误，材料更新失败");
                return;
            }

            if (data.get("process").equals("underway")) {
                return;
            }

            if (data.get("process").equals("failed")) {
                return;
            }

            // Accepted group ids are every series case id for a serial case, and the meeting's own
            // reserveId otherwise. With series ids A and B, a groupId of B shows the toast and C
            // is ignored.
            Set<String> reserveIds = new ArraySet<>();
            if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1")) {
                for (SeriesCases seriesCases : HomeBaseActivity.currentMeeting.getSeriesCases()) {
                    reserveIds.add(seriesCases.getId());
                }
            } else {
                reserveIds.add(HomeBaseActivity.currentMeeting.getReserveId());
            }

            if (!reserveIds.contains(data.get("groupId"))) {
                return;
            }

            ToastUtils.showWithVibrate(getActivity(), "有新证据");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void meetEnd(ContentSocket socketData) {
        if (!socketData.getType().equals("QUIT")) return;

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {

            Map<String, Object> data = socketData.getData();

            if (!data.containsKey("mark") || !data.containsKey("reserveId")) {
                FileLogger.getInstance().log("VideoFragment", "数据错误，闭庭失败");
                return;
            }

            if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
                FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
                return;
            }

            // time and actualStartTime may arrive as String, Integer or Long. Any other type, such
            // as a decimal number, leaves the old static value, and a non-integer string makes
            // Long.parseLong throw.
            if (data.containsKey("time")) {
                Object time = data.get("time");
                if (time instanceof String) {
                    CourtCloseDialog.durationMillis = Long.parseLong(time.toString());
                }
                if (time instanceof Integer) {
                    CourtCloseDialog.durationMillis = (long) ((Integer) time);
                }
                if (time instanceof Long) {
                    CourtCloseDialog.durationMillis = (long) ((Long) time);
                }
            }

            if (data.containsKey("actualStartTime")) {
                Object startTime = data.get("actualStartTime");
                if (startTime instanceof String) {
                    CourtCloseDialog.startTime = Long.parseLong(startTime.toString());
                }
                if (startTime instanceof Integer) {
                    CourtCloseDialog.startTime = (long) ((Integer) startTime);
                }
                if (startTime instanceof Long) {
                    CourtCloseDialog.startTime = (long) ((Long) startTime);
                }
            } else {
                // Without actualStartTime, startTime becomes the current epoch milliseconds.
                CourtCloseDialog.startTime = new Date().getTime();
            }

            // The wait dialog is closed and currentState is set to 17 before the call ends or the
            // notice shows.
            if (waitDialog != null) {
                waitDialog.dismiss();
            }

            ((HomeBaseActivity) getActivity()).currentState = 17;
            // When a shield has already ended the call, no DISCONNECTED follows: the notice shows here.
            if (session.inCall) {
                NemoSDK.getInstance().hangup();
            } else {
                ((HomeBaseActivity) getActivity()).removeAllFragments();
                ((HomeBaseActivity) getActivity()).showCloseNotice();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void meetStart(ContentSocket socketData) {
        // Runs without activity or in-call guards. For START in the current meeting it sets the
        // meeting status to 2, starts the recognizer if there is one, and shows the
        // source-specific open message. It then asks the presenter to join.
        if (!socketData.getType().equals("START")) return;

        FileLogger.getInstance().logEncrypted("VideoFragment", "收到开庭消息:" + JSON.toJSONString(socketData));


        Map<String, Object> data = socketData.getData();

        if (!data.containsKey("reserveId")) {
            FileLogger.getInstance().log("VideoFragment", "数据错误，屏蔽失败");
            return;
        }
        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        HomeBaseActivity.currentMeeting.setStatus(2);

        if (voiceRecognizer != null) {
            voiceRecognizer.start();
        }

        ToastUtils.showWithVibrate(getActivity(),  getString(HomeBaseActivity.currentMeeting.getSource() == 1 ? R.string.court_open : R.string.tj_court_open));

        meetPresenter.joinMeeting();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noteOpen(ContentSocket socketData) {
        if (!socketData.getType().equals("OPEN_NOTE")) return;

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || !session.inCall) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("收到笔录是否公开消息", JSON.toJSONString(socketData));

        if (!data.containsKey("reserveId")) {
            FileLogger.getInstance().log("数据错误", "笔录是否公开失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            // noteType must be present as an Integer for the unboxing cast; 1 selects the first
            // text and any other value the second.
            ToastUtils.show(getActivity(), (int) data.get("noteType") == 1 ? "笔录已公开" : "调解协议已公开");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noteSign(ContentSocket socketData) {
        if (!socketData.getType().equals("JUDGE_SIGNATURE_SIGN")) return;

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || !session.inCall) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("收到笔录签名消息", JSON.toJSONString(socketData));

        if (!data.containsKey("reserveId")
                || !data.containsKey("signatrueState")) {
            FileLogger.getInstance().log("数据错误", "笔录签名失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            // signatrueState must be a Boolean and noteType an Integer. True picks one of the two
            // initiate texts, false one of the two revoke texts, and noteType 1 chooses the first
            // of each pair.
            ToastUtils.show(getActivity(), (boolean) data.get("signatrueState")
                    ? ((int) data.get("noteType") == 1 ? "发起笔录签名" : "发起协议签名")
                    : (((int) data.get("noteType") == 1 ? "撤销笔录签名" : "撤销协议签名")));
        }

    }

    /**
     * Handles bus message 12289 only while this fragment is added and visible. It reconfigures the
     * activity's shared alertDialog: the title is R.string.alarm for either source, the content
     * depends on whether source is 1, and the new listener replaces any earlier one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg busMsg) {
        if (busMsg.getMsgType() != 12289) {
            return;
        }

        if (!isAdded() || isHidden()) {
            return;
        }

        (((HomeBaseActivity) getActivity()).alertDialog).setContent(0, HomeBaseActivity.currentMeeting.getSource() == 1 ? getString(R.string.alarm) : getString(R.string.alarm),
                HomeBaseActivity.currentMeeting.getSource() == 1 ? getString(R.string.exit_meet_content) : getString(R.string.tj_exit_meet_content));

        (((HomeBaseActivity) getActivity()).alertDialog).setListener(new ConfirmListener() {
            @Override
            public void onCancel(ConfirmDialog alertDialog, Context context) {
                alertDialog.dismiss();
            }

            // Hangs up through the activity before dismissing; getActivity is read at click time,
            // not when the listener is built.
            @Override
            public void onConfirm(ConfirmDialog alertDialog, Context context) {
                ((HomeBaseActivity) getActivity()).hangUpCall();
                alertDialog.dismiss();
            }
        });

        (((HomeBaseActivity) getActivity()).alertDialog).show();
    }

    /**
     * Only a switch to landscape refreshes the layout; portrait changes do nothing here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (!isAdded()) {
                return;
            }

            refreshLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetPause(ContentSocket socketData) {
        // The in-call check comes before the payload is read, so a pause outside a call is only
        // logged.
        if (!socketData.getType().equals("PAUSE")) return;

        if (!session.inCall) {
            FileLogger.getInstance().log("VideoFragment", "不在会，不处理");
            return;
        }

        FileLogger.getInstance().logEncrypted("VideoFragment", "收到休庭消息:" + JSON.toJSONString(socketData));

        Map<String, Object> data = socketData.getData();

        if (!data.containsKey("reserveId")) {
            FileLogger.getInstance().log("VideoFragment", "数据错误，屏蔽失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }
        // The status changes before the in-call state is refreshed. enableMic's first argument mutes
        // the engine's mic for the recess, as joining a paused hearing does, and the court's muted
        // flag is cleared, so a pause always ends a mute.
        HomeBaseActivity.currentMeeting.setStatus(5);


        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            micMuted = false;
            NemoSDK.getInstance().enableMic(true,true);
            ((HomeBaseActivity) getActivity()).setStateAndRefresh(18);
        }
    }

    /**
     * Order: set the flag, mute the SDK microphone and the local tile, swap the mic icon only when
     * the local view is full screen, and finally stop the recorder.
     */
    @Override
    public void showMuted() {
        micMuted = true;
        NemoSDK.getInstance().enableMic(micMuted,true);

        videoView.muteLocal();

        if (videoView.isLocalFullScreen()) {
            micIcon.setBackgroundResource(R.mipmap.mic_mute);
        }

        //暂停录音
        if (voiceRecognizer != null) {
            voiceRecognizer.stopRecord();
        }
    }

    /**
     * Sticky, so a 12297 message posted before this subscriber registered is still delivered;
     * removing it right away stops it from being delivered again. It then has the presenter check
     * its own status and sends a level-4 network report.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void requestVideoState(BusMsg busMsg) {
        if (busMsg.getMsgType() != 12297) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(busMsg);
        meetPresenter.checkSelfStatus();
        reportNetworkInfo(4);
    }

    /**
     * Mirror of showMuted: clears the flag, passes false to the SDK, unmutes the local tile,
     * resets the icon only in local full screen, and starts the recognizer again.
     */
    @Override
    public void showNormal() {
        micMuted = false;
        NemoSDK.getInstance().enableMic(micMuted,true);

        videoView.unmuteLocal();

        if (videoView.isLocalFullScreen()) {
            micIcon.setBackgroundResource(R.mipmap.mic_normal);
        }

        //开始录音
        if (voiceRecognizer != null) {
            voiceRecognizer.start();
        }
    }

    /**
     * ALL_MUTE carries no mark check, so it applies to this client whatever its mark. It is
     * ignored while currentState is 9.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void socketAllMute(ContentSocket socketData) {
        if (!socketData.getType().equals("ALL_MUTE")) return;

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || !session.inCall) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("收到全部禁言消息", JSON.toJSONString(socketData));

        if (!data.containsKey("reserveId")) {
            FileLogger.getInstance().log("数据错误", "禁言失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        if (((HomeBaseActivity) getActivity()).currentState == 9) {
            //视频屏蔽中
            FileLogger.getInstance().log("VideoFragment", "视频屏蔽中，不处理");
            return;
        }

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            showMuted();
            FileLogger.getInstance().log("VideoFragment", "禁言成功");
            ToastUtils.showWithVibrate(getActivity(), getString(R.string.muted));
        }
    }

    /**
     * ALL_UNMUTE uses the same checks as socketAllMute and calls showNormal instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void socketAllUnMute(ContentSocket socketData) {
        if (!socketData.getType().equals("ALL_UNMUTE")) return;

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || !session.inCall) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("收到解除禁言消息", JSON.toJSONString(socketData));

        if (!data.containsKey("reserveId")) {
            FileLogger.getInstance().log("数据错误", "解除禁言失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        if (((HomeBaseActivity) getActivity()).currentState == 9) {
            //视频屏蔽中
            FileLogger.getInstance().log("VideoFragment", "视频屏蔽中，不处理");
            return;
        }

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            showNormal();
            FileLogger.getInstance().log("VideoFragment", "解除禁言成功");
            ToastUtils.showWithVibrate(getActivity(), getString(R.string.un_muted));
        }
    }

    /**
     * MUTE also requires mark to equal the current participant's, so only the targeted member
     * mutes; a shield in force still takes precedence.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void socketMute(ContentSocket socketData) {
        if (!socketData.getType().equals("MUTE")) return;

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || !session.inCall) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("收到禁言消息", JSON.toJSONString(socketData));

        if (!data.containsKey("mark")
                || !data.containsKey("reserveId")) {
            FileLogger.getInstance().log("数据错误", "禁言失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        if (!data.get("mark").equals(HomeBaseActivity.currentParticipant.getMark())) {
            FileLogger.getInstance().log("VideoFragment", "不是给自己禁言，不处理");
            return;
        }

        if (((HomeBaseActivity) getActivity()).currentState == 9) {
            //视频屏蔽中
            FileLogger.getInstance().log("VideoFragment", "视频屏蔽中，不处理");
            return;
        }

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            showMuted();
            FileLogger.getInstance().log("VideoFragment", "禁言成功");
            ToastUtils.showWithVibrate(getActivity(), getString(R.string.muted));
        }
    }


    /**
     * UNMUTE uses the same checks as socketMute and calls showNormal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void socketUnMute(ContentSocket socketData) {
        if (!socketData.getType().equals("UNMUTE")) return;

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || !session.inCall) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("收到解除禁言消息", JSON.toJSONString(socketData));

        if (!data.containsKey("mark")
                || !data.containsKey("reserveId")) {
            FileLogger.getInstance().log("数据错误", "解除禁言失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        if (!data.get("mark").equals(HomeBaseActivity.currentParticipant.getMark())) {
            FileLogger.getInstance().log("VideoFragment", "不是给自己解除禁言，不处理");
            return;
        }

        if (((HomeBaseActivity) getActivity()).currentState == 9) {
            //视频屏蔽中
            FileLogger.getInstance().log("VideoFragment", "视频屏蔽中，不处理");
            return;
        }

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            showNormal();
            FileLogger.getInstance().log("VideoFragment", "解除禁言成功");
            ToastUtils.showWithVibrate(getActivity(), getString(R.string.un_muted));
        }
    }

    /**
     * 全员屏蔽
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoAllTempClosed(ContentSocket socketData) {
        // ALL_SHIELD_SCREEN checks only reserveId, not mark or call state, so this client hangs up
        // whatever its mark. micMuted clears and currentState becomes 9 before the hangup.
        if (!socketData.getType().equals("ALL_SHIELD_SCREEN")) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("VideoFragment", "收到全员屏蔽消息:" + JSON.toJSONString(socketData));

        if (!data.containsKey("reserveId")) {
            FileLogger.getInstance().log("VideoFragment", "数据错误，屏蔽失败");
            return;
        }

        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            micMuted = false;
            ((HomeBaseActivity) getActivity()).currentState = 9;
            NemoSDK.getInstance().hangup();
        }
    }

    /**
     * 单人屏蔽
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoTempClosed(ContentSocket socketData) {
        // SHIELD_SCREEN needs both mark and reserveId and acts only when mark is the current
        // participant's. It then takes the same three steps as the all-shield handler.
        if (!socketData.getType().equals("SHIELD_SCREEN")) {
            return;
        }

        Map<String, Object> data = socketData.getData();

        FileLogger.getInstance().logEncrypted("VideoFragment", "收到屏蔽消息:" + JSON.toJSONString(socketData));

        if (!data.containsKey("mark") || !data.containsKey("reserveId")) {
            FileLogger.getInstance().log("VideoFragment", "数据错误，屏蔽失败");
            return;
        }


        if (!data.get("reserveId").equals(HomeBaseActivity.currentParticipant.getReserveId())) {
            FileLogger.getInstance().log("VideoFragment", "不是当前会，不处理");
            return;
        }

        if (!data.get("mark").equals(HomeBaseActivity.currentParticipant.getMark())) {
            FileLogger.getInstance().log("VideoFragment", "屏蔽的不是自己，不处理");
            return;
        }


        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            micMuted = false;
            ((HomeBaseActivity) getActivity()).currentState = 9;
            NemoSDK.getInstance().hangup();
        }
    }

    /**
     * Shows presenter messages as a toast only while the activity is alive.
     */
    @Override
    public void onResult(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    /**
     * Loading and dismiss forward to the activity's showDialog and hideDialog, so the host must be
     * a HomeBaseActivity.
     */
    @Override
    public void onLoading() {
        ((HomeBaseActivity) getActivity()).showDialog();
    }

    @Override
    public void onDismiss() {
        ((HomeBaseActivity) getActivity()).hideDialog();
    }
}
