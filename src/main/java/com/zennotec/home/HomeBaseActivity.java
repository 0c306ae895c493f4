/*
 * Drives a single-activity home flow: currentState selects one screen fragment, and showFragment
 * removes or hides the others, then adds or shows that one with matching orientation and
 * full-screen flags. The activity is also the video SDK listener. startCall dials currentMeeting,
 * and onCallStateChange moves to the video or screen-18 view when connected. On disconnect it
 * picks the next screen from the reason and from the state set beforehand by callers such as
 * reLogin or removeAllFragments. initFragments must run before any screen change, because
 * showFragment and removeAllFragments use most fragments without null checks; other parts of the
 * app are told about events through EventBus messages.
 */
package com.zennotec.home;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import ui.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmListener;
import app.ui.dialog.CourtCloseDialog;
import app.ui.dialog.LoadingDialog;
import app.net.AppApi;
import app.socket.SocketClient;
import app.log.FileLogger;
import app.util.PropertiesUtils;
import app.util.ToastUtils;

import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.RosterWrapper;
import com.valvirex.sdk.otf.VideoInfo;
import com.alibaba.fastjson.JSON;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.connect.ConnectBaseFragment;
import com.zennotec.home.connect.ConnectFragment;
import com.zennotec.home.connect.layout.LayoutBuilder;
import com.zennotec.home.conference.VideoFragment;
import com.zennotec.home.conference.VideoFragment_;
import com.zennotec.home.face.CameraFaceFragment;
import com.zennotec.home.face.FaceFragment;
import com.zennotec.home.login.LoginFragment;
import com.zennotec.home.login.LoginFragmentBase;
import com.zennotec.home.material.MaterialDetailFragment;
import com.zennotec.home.material.MaterialFragment;
import com.zennotec.home.meet.MeetFragment;
import com.zennotec.home.meet.MeetFragmentImpl;
import com.zennotec.home.note.NoteFragment;
import com.zennotec.home.note.NoteFragmentBase;
import com.zennotec.home.notelist.NoteListBase;
import com.zennotec.home.notelist.NoteListFragment;
import com.zennotec.home.sign.SignFragment;
import com.zennotec.home.sign.SignFragmentBase;
import com.zennotec.home.tempclose.TempCloseBaseFragment;
import com.zennotec.home.tempclose.TempCloseFragment;
import com.zennotec.model.BusMsg;
import com.zennotec.model.ContentSocket;
import com.zennotec.model.home.User;
import com.zennotec.model.meet.MeetItem;
import com.zennotec.model.meet.Participant;
import com.zennotec.yhy.bjyft.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBaseActivity extends BaseActivity implements NemoSDKListener {
    
    /**
     * Screen codes: 0 loginFragment, 1 faceFragment, 2 meetFragment, 3 connectFragment, 4
     * videoFragment, 5 noteListFragment, 6 noteFragment, 7 signFragment, 8 materialFragment,
     * 9 and 18 tempCloseFragment; 17 is set by removeAllFragments; 10 marks a changed hearing
     * while its call ends. Volatile so writes from other threads are seen.
     */
    public volatile int currentState = 0;
    /**
     * Static, so the selected hearing and participant are shared across instances and with other
     * classes; startCall, showCloseNotice and the CONNECTED branch read currentMeeting.
     */
    public static MeetItem currentMeeting;
    public static Participant currentParticipant;
    public Object stateLock = new Object();
    /**
     * Assigned by the subclass before super.onCreate; its inCall flag is set and cleared in
     * onCallStateChange and read by reLogin.
     */
    protected NemoApplication appState;
    //加载中
    public LoadingDialog loadingDialog;
    //提示框
    public ConfirmDialog alertDialog;
    public CourtCloseDialog closeNoticeDialog;
    //界面fragment配置
    private LoginFragmentBase loginFragment;
    private CameraFaceFragment faceFragment;
    public MeetFragment meetFragment;
    public ConnectBaseFragment connectFragment;
    public VideoFragment videoFragment;
    public NoteListBase noteListFragment;
    public NoteFragmentBase noteFragment;
    public SignFragmentBase signFragment;
    public MaterialFragment materialFragment;
    public TempCloseBaseFragment tempCloseFragment;
    /**
     * Assigned by the subclass before super.onCreate; connectSocket and disconnectSocket depend on
     * it.
     */
    public SocketClient socketClient;
    
    /**
     * Clears the API cache and finishes the activity before killing its own process, so closing
     * the close-notice dialog ends the whole app instead of returning to a screen.
     */
    private void exitApp(Dialog dialog, Context context) {
        AppApi.getInstance(this).clearCache();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        dialog.dismiss();
    }
    
    /**
     * Skipped once the activity is finishing; each dialog is null-checked because both are created
     * only in initFragments.
     */
    private void dismissDialogs() {
        if (this.isFinishing()) {
            return;
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (alertDialog != null)
            alertDialog.dismiss();
    }
    
    /**
     * Only ends the call; the screen change happens later in the DISCONNECTED branch of
     * onCallStateChange, chosen by currentState.
     */
    public void hangUpCall() {
        AppApi.getInstance(this).clearCache();
        NemoSDK.getInstance().hangup();
    }
    
    public void startCall() {
        // Without a meeting there is nothing to dial, so the user is sent back to the meeting list
        // (state 2) with the type-0 animation.
        if (currentMeeting == null) {
            FileLogger.getInstance().log("HomeActivity", "数据为空，回到会议列表");
            setStateAndShow(2);
            return;
        }
        NemoSDK.getInstance().setMicDataByAEReadyEnabled(true);
        FileLogger.getInstance().log("HomeActivity", "开始呼入会议：" + currentMeeting.getValvirexMeta().getValvirexNumber());
        NemoSDK.getInstance().setPortraitLandscape(false);
        // The outcome arrives asynchronously through onCallStateChange (CONNECTED or DISCONNECTED)
        // or through onCallFailed.
        NemoSDK.getInstance().makeCall(currentMeeting.getValvirexMeta().getValvirexNumber(), currentMeeting.getValvirexMeta().getValvirexPassword());
    }
    //隐藏所有fragment
    public void removeAllFragments() {
        // State 17 has no case in showFragment, so a later refresh leaves the container empty; the
        // DISCONNECTED branch reads 17 as a closed hearing and shows the close notice.
        currentState = 17;
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        if (loginFragment.isAdded()) manager.remove(loginFragment);
        if (faceFragment.isAdded()) manager.remove(faceFragment);
        if (meetFragment.isAdded()) manager.remove(meetFragment);
        if (connectFragment.isAdded()) manager.remove(connectFragment);
        if (videoFragment.isAdded()) manager.remove(videoFragment);
        if (noteListFragment.isAdded()) manager.remove(noteListFragment);
        if (signFragment.isAdded()) manager.remove(signFragment);
        if (materialFragment.isAdded()) manager.remove(materialFragment);
        if (tempCloseFragment.isAdded()) manager.remove(tempCloseFragment);
        manager.commit();
    }
    
    public void refreshPage() {
        showFragment(-1);
    }
    
    /**
     * Passing -1 matches neither animation case, so the screen changes without a transition;
     * refreshPage does the same without changing the state.
     */
    public void setStateAndRefresh(int state) {
        currentState = state;
        showFragment(-1);
    }
    //根据动画、状态，显示指定fragment
    protected void showFragment(int type) {
        // Calls that arrive after the activity is destroyed or finishing are dropped without
        // touching the fragments.
        if (isDestroyed()||isFinishing()) return;
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        // 设置 fragment 动画
        switch (type) {
            case 0:
                manager.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 1:
                manager.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
        //隐藏之前的所有fragment
        if (loginFragment.isAdded()) manager.remove(loginFragment);
        if (faceFragment.isAdded()) manager.remove(faceFragment);
        if (meetFragment.isAdded()) manager.remove(meetFragment);
        if (connectFragment.isAdded()) manager.remove(connectFragment);
        // Video, note list, sign and material fragments are only hidden, which keeps their
        // instances and views so a later isHidden check can show them again; the other fragments
        // are removed.
        if (videoFragment.isAdded()) manager.hide(videoFragment);
        if (noteListFragment.isAdded()) manager.hide(noteListFragment);
        if (noteFragment != null && noteFragment.isAdded()) manager.remove(noteFragment);
        if (signFragment.isAdded()) manager.hide(signFragment);
        if (materialFragment.isAdded()) manager.hide(materialFragment);
        if (tempCloseFragment.isAdded()) manager.remove(tempCloseFragment);
        // States without a case here, such as 10 or 17, add nothing, so the container stays empty
        // after the removals above.
        switch (currentState) {
            case 0: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                manager.replace(R.id.content, loginFragment);
            }
            break;
            case 1: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (faceFragment.isAdded())
                    manager.show(faceFragment);
                else manager.add(R.id.content, faceFragment);
            }
            break;
            case 2: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                manager.replace(R.id.content, meetFragment);
            }
            break;
            case 3: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // A hidden fragment is shown again in place; otherwise replace clears the
                // container and adds the fragment.
                if (connectFragment.isHidden())
                    manager.show(connectFragment);
                else manager.replace(R.id.content, connectFragment);
            }
            break;
            case 4: {
                // Video is full screen landscape; signFragment (7) is too, and tempCloseFragment (9,
                // 18) is full screen portrait.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (videoFragment.isHidden())
                    manager.show(videoFragment);
                else manager.replace(R.id.content, videoFragment);
            }
            break;
            case 5: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (noteListFragment.isHidden())
                    manager.show(noteListFragment);
                else manager.add(R.id.content, noteListFragment);
            }
            break;
            case 6: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (noteFragment.isHidden())
                    manager.show(noteFragment);
                else manager.add(R.id.content, noteFragment);
            }
            break;
            case 7: {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (signFragment.isHidden())
                    manager.show(signFragment);
                else manager.add(R.id.content, signFragment);
            }
            break;
            case 8: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (materialFragment.isHidden())
                    manager.show(materialFragment);
                else manager.add(R.id.content, materialFragment);
            }
            break;
            // States 9 and 18 share the temporary-close screen; the CONNECTED branch uses 18 when
            // the meeting status is 5.
            case 9:
            case 18: {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (tempCloseFragment.isHidden())
                    manager.show(tempCloseFragment);
                else manager.add(R.id.content, tempCloseFragment);
            }
            break;
        }
        // The removals, hides and the new screen are all applied in this one commit.
        manager.commit();
    }
    
    public void showAlert(String content) {
        // The single alertDialog instance is reused: an open alert is closed first, so a newer
        // message replaces it instead of stacking.
        if (alertDialog.isShowing()) alertDialog.dismiss();
        alertDialog.setContent(8, getString(R.string.alarm), content);
        // Not cancelable, so only its buttons close it, and both of them just dismiss.
        alertDialog.setCancelable(false);
        alertDialog.setListener(new ConfirmListener() {
            @Override
            public void onCancel(ConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }
            
            @Override
            public void onConfirm(ConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    
    public void showCloseNotice() {
        // Without currentMeeting only a toast is shown and the orientation is left unchanged.
        if (currentMeeting == null) {
            ToastUtils.show(this, "数据错误，闭庭公告展示失败");
            return;
        }
        // Forces landscape while the notice is up; a new dialog is created on each call, and
        // closing it ends the app through exitApp.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        closeNoticeDialog = new CourtCloseDialog(this);
        closeNoticeDialog.setCloseListener((dialog, context) -> {
            exitApp(dialog, context);
        });
        closeNoticeDialog.show();
    }
    
    /**
     * Same as setStateAndShow but with animation type 1.
     */
    public void setStateAndShowLeft(int state) {
        currentState = state;
        showFragment(1);
    }
    
    public void showDialog() {
        this.showCancelableDialog(true);
    }
    
    /**
     * Returns early when the activity is finishing, when initFragments has not yet created the
     * dialog, or when it is already showing, so repeated calls never show it twice.
     */
    public void showCancelableDialog(boolean cancelable) {
        if (this.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }
    
    @Override
    public void onBackPressed() {
        // Back never reaches the default handling, so it does not finish the activity; instead a
        // bus message of type 12289 is posted for subscribers to act on.
        BusMsg msg = new BusMsg();
        msg.setMsgType(12289);
        EventBus.getDefault().post(msg);
    }
    
    @Override
    public void onAiCaption(AICaptionInfo aiCaptionInfo) {
    }
    
    @Override
    public void onAiFace(AIParam aiParam, boolean b) {
    }
    
    @Override
    public void onCallFailed(final int errorCode) {
        // A failed dial only logs the code and posts message type 12291; the screen is not changed
        // here.
        FileLogger.getInstance().log("HomeActivity", "xy makeCall fail -> " + errorCode);
        BusMsg msg = new BusMsg();
        msg.setMsgType(12291);
        EventBus.getDefault().post(msg);
    }
    
    @Override
    public void onCallReceive(String s, String s1, int i) {
    }
    
    @Override
    public void onCallStateChange(CallState type, String message) {
        switch (type) {
            case CONNECTING:
                FileLogger.getInstance().log("HomeActivity", "呼入会议中...");
                break;
            case CONNECTED: {
                FileLogger.getInstance().log("HomeActivity", "呼入会议成功");
                // reLogin reads inCall to decide between hanging up first and logging out at once.
                appState.inCall = true;
                NemoSDK.getInstance().setLayoutBuilder(new LayoutBuilder());
                // currentMeeting must be non-null here. Status 5 mutes the mic (enableMic's first
                // argument mutes) and shows screen 18; any other status unmutes it and shows video
                // (4).
                if (currentMeeting.getStatus() == 5) {
                    NemoSDK.getInstance().enableMic(true, true);
                    setStateAndRefresh(18);
                } else {
                    NemoSDK.getInstance().enableMic(false, true);
                    setStateAndRefresh(4);
                }
                BusMsg msg2 = new BusMsg();
                msg2.setMsgType(12297);
                // Posted sticky, so a subscriber that registers after the call connects still
                // receives the latest such message.
                EventBus.getDefault().postSticky(msg2);
            }
            break;
            case DISCONNECTED: {
                FileLogger.getInstance().log("HomeActivity", "与小鱼服务断开:" + message);
                appState.inCall = false;
                // The reason string chooses the next screen; it must be non-null, since switching
                // on a null String throws NullPointerException.
                switch (message) {
                    case "INVALID_NEMONO":  //无效的nemo号
                        ToastUtils.show(this, "无效呼叫号码");
                        break;
                    case "SIGNAL_TIMEOUT": //网络连接已断开
                    case "MEDIA_TIMEOUT":
                    case "LOCAL_NET_DISCONNECT":
                        // Network timeouts and an administrator kick both alert the user and
                        // return to the meeting list (state 2).
                        showAlert(getString(R.string.net_err_out));
                        setStateAndRefresh(2);
                        break;
                    case "CONFMGMT_KICKOUT":  //使用nemo端管理员已将您踢出会议
                        showAlert(getString(R.string.click_out_allert));
                        setStateAndRefresh(2);
                        break;
                    default:    //其他断开原因，按当前状态处理
                        // The state set before the hang-up chooses the outcome: reLogin's 0 logs
                        // out after a repeated login, removeAllFragments' 17 shows the close
                        // notice, and 9 stays on the temporary-close screen. State 10 alerts about
                        // a changed hearing and then falls through to the meeting list, as every
                        // other state does.
                        if (currentState == 0) {
                            showAlert(getString(R.string.login_repeat));
                            logoutAndRestart();
                            return;
                        } else if (currentState == 17) {
                            dismissDialogs();
                            // Removing every screen sets currentState to 17 again, so a repeated
                            // disconnect takes this same branch.
                            removeAllFragments();
                            //展示闭庭公告
                            showCloseNotice();
                            return;
                        } else if (currentState == 9) {
                            refreshPage();
                            return;
                        } else if (currentState == 10)
                            showAlert(getString(R.string.meet_change));
                        setStateAndRefresh(2);
                        break;
                }
            }
            break;
        }
    }
    
    @Override
    public void onConfMgmtStateChanged(int i, String s, boolean b) {
    }
    
    @Override
    public void onContentStateChanged(NemoSDKListener.ContentState contentState) {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);    //注册EventBus
        }
    }
    
    @Override
    protected void onDestroy() {
        // The bus subscription and SDK listener are detached and the SDK is shut down before
        // super.onDestroy runs.
        EventBus.getDefault().unregister(this);
        NemoSDK.getInstance().setNemoSDKListener(null);
        NemoSDK.getInstance().shutdown();
        super.onDestroy();
    }
    
    @Override
    public void onDualStreamStateChange(int i, NemoDualState nemoDualState, int i1, String s) {
    }
    
    @Override
    public void onIMNotification(int i, String s, String s1) {
    }
    
    @Override
    public void onKickOut(int oldClientStatus, int newClientStatus) {
        // Another client took over the account: the alert is queued and the app returns to login
        // with the user cleared and the socket closed.
        showAlert(getString(R.string.login_repeat));
        logoutAndRestart();
    }
    
    @Override
    public void onNetworkIndicatorLevel(int i) {
        // Forwarded only while the video screen is attached; at other times the level is dropped.
        if (videoFragment != null && videoFragment.isAdded()) {
            videoFragment.reportNetworkInfo(i);
        }
    }
    
    @Override
    public void onNewContentReceive(Bitmap bitmap) {
    }
    
    @Override
    public void onRecordStatusNotification(int cmd, boolean isRemote, String userInfo) {
    }
    
    @Override
    public void onRosterChange(RosterWrapper rosterWrapper) {
    }
    
    @Override
    public void onVideoDataSourceChange(List<VideoInfo> dataSource) {
        FileLogger.getInstance().logMessage("onVideoDataSourceChange 被回调");
        // Requires initFragments to have built videoFragment; the update is passed on whether or
        // not that fragment is attached.
        videoFragment.updateVideoLayout(dataSource);
    }
    
    @Override
    public void onVideoStatusChange(int i) {
    }
    
    @Override
    public void onWhiteboardStateChanged(String s) {
    }
    
    /**
     * Must run before any screen change, because showFragment and removeAllFragments use these
     * fields. Each call creates new instances that replace the earlier ones, then registers this
     * activity with the SDK and shows login (state 0).
     */
    protected void initFragments() {
        loadingDialog = new LoadingDialog(this);
        loginFragment = LoginFragment.newInstance().build();
        faceFragment = FaceFragment.builder().build();
        meetFragment = MeetFragmentImpl.builder().build();
        connectFragment = ConnectFragment.newInstance().build();
        videoFragment = VideoFragment_.createBuilder().build();
        noteListFragment = NoteListFragment.builder().build();
        noteFragment = NoteFragment.builder().build();
        signFragment = SignFragment.builder().build();
        materialFragment = MaterialDetailFragment.newBuilder().build();
        tempCloseFragment = TempCloseFragment.newInstance().build();
        alertDialog = new ConfirmDialog(this);
        NemoSDK.getInstance().setNemoSDKListener(this);
        setStateAndRefresh(0);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLogin(ContentSocket contentSocket) {
        // Only repeated-login socket messages are handled; messages of any other type, delivered
        // on the main thread, are ignored.
        if (!contentSocket.getType().equals("ACCOUNT_REPEATED_LOGIN")) {
            return;
        }
        FileLogger.getInstance().logEncrypted("收到重复登录消息", JSON.toJSONString(contentSocket));
        AppApi.getInstance(this).clearCache();
        // During a call, logout is deferred: state 0 is set, and if the hang-up's DISCONNECTED
        // reason reaches the default branch, it shows the alert and calls logoutAndRestart.
        // Outside a call both happen right away.
        if (appState.inCall) {
            currentState = 0;
            NemoSDK.getInstance().hangup();
        } else {
            showAlert(getString(R.string.login_repeat));
            logoutAndRestart();
        }
    }
    
    public void setStateAndShow(int state) {
        currentState = state;
        showFragment(0);
    }
    
    public void logoutAndRestart() {
        // Clears the signed-in user and closes the socket before showing the login screen with the
        // type-0 animation.
        appState.user = null;
        disconnectSocket();
        setStateAndShow(0);
    }
    
    public void connectSocket(User user) {
        // Every occurrence of idcard in the configured URI template is replaced by the user's
        // getZjhm value; for example, a template ending in /idcard with a value of 123 yields a
        // URI ending in /123.
        final String URI = PropertiesUtils.getProperty("app.android.socket").replace("idcard", user.getZjhm());//替换真实zjhm 填入id
        socketClient.connect(URI);
    }
    
    public void hideDialog() {
        if (this.isFinishing()) {
            return;
        }
        // Mirrors showCancelableDialog: it does nothing when the activity is finishing or the
        // dialog is not yet built, and it dismisses only a showing dialog.
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    public void disconnectSocket() {
        // Called from logoutAndRestart; connectSocket opens a new connection for the next user.
        socketClient.disconnect();
    }
}
