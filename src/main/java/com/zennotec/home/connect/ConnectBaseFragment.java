/*
 * Drives the connecting screen shown while joining a meeting. A sticky EventBus message carrying a
 * MeetItem starts the flow, and the user's own participant is found in that meeting. An SDK
 * external-account login follows, and its callbacks land back here to either start the call
 * through HomeBaseActivity or set an error state. The int state selects what refreshView draws:
 * state 2 draws an animated dot row and calls refreshView again, so a subclass that delays that
 * call gets a timed loop. That loop also picks up state values that are written directly, without
 * a refresh. The meeting and the participant live in HomeBaseActivity's static fields, which other
 * screens share.
 */
package com.zennotec.home.connect;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.BaseFragment;
import app.log.FileLogger;
import app.util.ToastUtils;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.BusMsg;
import com.zennotec.model.meet.MeetItem;
import com.zennotec.model.meet.Participant;
import com.zennotec.model.meet.SeriesCases;
import com.zennotec.yhy.bjyft.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectBaseFragment extends BaseFragment implements ConnectView, ConnectNemoCallback {

    /**
     * Shows the toast only while the activity exists and is not finishing, so a message that
     * arrives after the screen has gone is dropped.
     */
    @Override
    public void onResult(String msg) {
        if (getActivity() != null && !getActivity().isFinishing())
            ToastUtils.show(getActivity(), msg);
    }

    /**
     * Display state read by refreshView: 2 is the loading animation, 3 means no own participant
     * was found, 5 is a login failure and 6 a call failure. Any other value leaves the dot row
     * empty.
     */
    private volatile int state = 2;

    protected TextView caseNumberView;
    protected TextView caseNameView;

    protected TextView stateView;

    protected ImageView picView;

    protected LinearLayout dotLayout;

    protected NemoApplication app;

    /**
     * Position of the highlighted dot, cycling from 0 to 5. At 5 none of the five dots is
     * highlighted, so each cycle has one blank frame.
     */
    private int dotIndex = 0;


    /**
     * Copied from the joined meeting for the loading display; both stay empty until joinMeet runs.
     */
    private String meetName = "";
    private String meetContent = "";

    protected ConnectPresenter presenter;



    @Override
    public void onDetach() {
        presenter.detach();
        // Same "connect" tag that ConnectFragment.refreshView passes to UiThreadExecutor.runTask.
        org.androidannotations.api.UiThreadExecutor.cancelAll("connect");
        super.onDetach();
    }

    protected void initPresenter() {
        // set before attaching: attaching delivers the sticky hearing, whose handling may set an
        // error state
        state = 2;
        presenter.attach(this);
        refreshView();
    }

    public void setState(int state) {
        this.state = state;
        refreshView();
    }

    /**
     * Redraws dotLayout for the current state. In state 2 it advances the dot and calls
     * refreshView again, which dispatches to any override. The animation therefore continues until
     * state leaves 2 or dotLayout becomes null. Error states add one error item and do not call
     * again.
     */
    protected void refreshView() {

        synchronized (this) {
            // ConnectFragment.onDestroyView nulls dotLayout, so this return ends the dot loop once the views
            // are released.
            if (dotLayout == null)
                return;
            dotLayout.removeAllViews();
            switch (state) {
                case 2:
                    caseNumberView.setText(meetName);
                    caseNameView.setText(meetContent);
                    // 绘制加载圆点，高亮位置循环移动
                    for (int i = 0; i < 5; i++) {
                        ImageView dotImageView = new ImageView(getActivity());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
                        lp.setMargins(10, 0, 0, 0);
                        dotImageView.setLayoutParams(lp);
                        if (dotIndex == i) {
                            dotImageView.setImageResource(R.mipmap.white_point2);
                        } else {
                            dotImageView.setImageResource(R.mipmap.white_point1);
                        }
                        dotLayout.addView(dotImageView);
                    }
                    // Worked example: dotIndex 4 becomes 5 and is kept, so the next frame
                    // highlights nothing. Then 5 becomes 6, which exceeds 5 and resets to 0, so
                    // one cycle is six frames.
                    if (++dotIndex > 5) {
                        dotIndex = 0;
                    }
                    refreshView();
                    break;
                case 5:
                    stateView.setText(getString(R.string.login_xy_service_err));
                    dotLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.item_net_error, null));
                    break;
                case 3:

                    stateView.setText(getString(R.string.data_err));
                    dotLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.item_net_error, null));
                    break;
                case 6:
                    stateView.setText(getString(R.string.make_call_xy_err));
                    dotLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.item_net_error, null));
                    break;
            }
        }
    }

    /**
     * Mutates and returns the same item. When both flags are "1", a SeriesCases built from the
     * meeting's own reserveId, name and content is inserted at index 0, so the main case heads the
     * series list.
     */
    protected MeetItem withSeriesCase(MeetItem meetItem) {

        if (meetItem.getIsSerialCase().equals("1") && meetItem.getIsMainCase().equals("1")) {
            SeriesCases mainCase = new SeriesCases();
            mainCase.setId(meetItem.getReserveId());
            mainCase.setName(meetItem.getName());
            mainCase.setContent(meetItem.getContent());
            meetItem.getSeriesCases().add(0, mainCase);
        }
        return meetItem;
    }

    /**
     * Needs currentParticipant, which joinMeet sets. The account name is the title, a space, then
     * the name. The participant id must have at least 10 characters, or substring throws. Passing
     * this routes the SDK's login callbacks back to this fragment.
     */
    public void login() {
        String name = HomeBaseActivity.currentParticipant.getName();
        String accountName = new StringBuffer(HomeBaseActivity.currentParticipant.getTitle()).append(" ").append(name).toString();
        FileLogger.getInstance().log("ConnectFragment", "开始登录小鱼");
        NemoSDK.getInstance().loginExternalAccount(accountName, HomeBaseActivity.currentParticipant.getId().substring(0, 10), this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void joinMeet(BusMsg busMsg) {

        if (busMsg.getMsgType() != 12290) {
            return;
        }
        FileLogger.getInstance().log("ConnectFragment", "接收入会数据");
        // Removing the sticky event stops it from being redelivered when the fragment registers
        // again, so one join message starts one login.
        EventBus.getDefault().removeStickyEvent(busMsg);
        Object object = busMsg.getData();
        if (!(object instanceof MeetItem)) {
            onResult("入会失败，数据类型错误");
            FileLogger.getInstance().log("ConnectFragment", "入会失败，数据类型错误");
            return;
        }
        MeetItem meetItem = (MeetItem) object;


        HomeBaseActivity.currentMeeting = withSeriesCase(meetItem);
        meetName = HomeBaseActivity.currentMeeting.getName();
        meetContent = HomeBaseActivity.currentMeeting.getContent();
        // Cleared first, so a participant left over from an earlier meeting is never reused when
        // this meeting has no match.
        HomeBaseActivity.currentParticipant = null;
        for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
            // Because && binds tighter than ||, either test is enough: a mark ending with the
            // user's zjhm, or an idNumber equal to it. The first match wins.
            if (!TextUtils.isEmpty(participant.getMark()) && participant.getMark().endsWith(NemoApplication.getInstance().user.getZjhm())
                    || !TextUtils.isEmpty(participant.getIdNumber()) && participant.getIdNumber().equals(NemoApplication.getInstance().user.getZjhm())) {
                HomeBaseActivity.currentParticipant = participant;
                break;
            }
        }
        if (HomeBaseActivity.currentParticipant == null) {
            FileLogger.getInstance().log("ConnectFragment", "入会失败，没找到自己");
            // Set without refreshView; the running loading loop's next frame reads the new value
            // and draws the data error.
            state = 3;
            return;
        }
        login();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void makeCallErr(BusMsg busMsg) {

        if (busMsg.getMsgType() != 12291)
            return;

        setState(6);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg busMsg) {
        if (busMsg.getMsgType() != 12289) {
            return;
        }
        if (isAdded() && !isHidden()) {
            ((HomeBaseActivity) getActivity()).hangUpCall();
            ((HomeBaseActivity) getActivity()).setStateAndShow(2);
        }
    }

    @Override
    public void onSuccess(LoginResponseData loginResponseData, boolean b) {
        FileLogger.getInstance().log("ConnectFragment", "登录小鱼成功");
        // Status 5 is the value TempCloseBaseFragment.onMeetPause stores; in that case the mic is
        // enabled before startCall.
        if (HomeBaseActivity.currentMeeting.getStatus() == 5) {
            NemoSDK.getInstance().enableMic(true, true);
        }
        ((HomeBaseActivity) getActivity()).startCall();
    }

    @Override
    public void onFailed(int i) {
        String errMsg;
        // Maps SDK codes 1 to 6 to specific messages and any other code to a generic one. The
        // message is only logged, while state 5 makes the next loading frame show the login error.
        switch (i) {
            case 1:
                errMsg = "无效的参数";
                break;

            case 2:
                errMsg = "网络不可达";
                break;

            case 3:
                errMsg = "密码错误";
                break;

            case 4:
                errMsg = "私有云host设置错误";
                break;

            case 5:
                errMsg = "含有被禁止使用的特殊字符";
                break;

            case 6:
                errMsg = "非法的app，未在管理后台认证";
                break;
            default:
                errMsg = "登录失败";
        }
        FileLogger.getInstance().log("xy login fail ->  ", errMsg);
        state = 5;
    }

    @Override
    public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
    }

    @Override
    public void onLoading() {
        ((HomeBaseActivity) getActivity()).showDialog();
    }

    @Override
    public void onDismiss() {
        ((HomeBaseActivity) getActivity()).hideDialog();
    }
}
