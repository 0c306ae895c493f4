/*
 * Owns the call engine and drives it from bus messages. The constructor creates a dedicated
 * background looper thread, wires the engine, the content processor and the JNI listener to it,
 * and subscribes to the ids from getCallMessageTypes so handleMessage runs on that looper.
 * handleMessage maps each id either to an engine call or to a helper that posts follow-up sticky
 * messages such as incoming-call, content-state and content-bitmap events. The callIndex field is
 * shared state: it is set when an outgoing call is made or an incoming one is accepted, and later
 * messages for recording, content share, custom messages, rejection and media toggles act on it.
 * Public methods call the engine directly on the caller's thread.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.log.L;
import android.util.Log;
import android.util.LooperThread;
import android.util.NetworkState;
import android.util.SparseArray;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.module.call.data.RosterElement;
import com.valvirex.sdk.conference.ConferenceActivityHandler;
import com.valvirex.sdk.module.config.AppConfig;
import com.valvirex.sdk.module.content.ContentFrame;
import com.valvirex.sdk.module.content.ContentRxProcessor;
import com.valvirex.sdk.module.content.FrameRenderer;
import com.valvirex.sdk.module.rest.model.UserConfig;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import vulture.module.call.CallController;
import vulture.module.call.CallThreadChecker;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Runs call control on its own looper thread. Bus messages listed in getCallMessageTypes are
 * delivered to handleMessage on that thread.
 */
public class CallModule implements ContentRxProcessor.ContentFrameListener, CallController.Listener {

    private static final String TAG = "CallModule";

    /**
     * Package-private so the consumer classes in this package can reach the engine directly.
     */
    CallController callEngine;

    protected CallSdkJniListener callSdkListener;

    @Inject
    ConferenceActivityHandler conferenceActivityHandler;

    private Context context;

    private boolean conferenceEnabled;

    /**
     * Index of the current call, starting at 0. It is set by makeCall for message 3000 and when
     * acceptOrRejectCall accepts a call; messages that carry no index of their own act on it.
     */
    private int callIndex;

    private final io.reactivex.Scheduler callThreadScheduler;

    private ContentRxProcessor contentModule;

    private RxBus eventBus;

    private final AppConfig userConfigProvider;

    private LooperThread callThread;

    private boolean initialized = false;

    private FrameRenderer contentRenderer;

    private RosterListener rosterListener;

    @Inject
    public CallModule(Context context, RxBus rxBus, AppConfig userConfigProvider) {
        this.context = context;
        this.userConfigProvider = userConfigProvider;
        eventBus = rxBus;
        // Background-priority looper thread whose looper receives bus delivery and the
        // incoming-call and busy follow-ups.
        callThread = LooperThread.create("CallModuleThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        CallThreadChecker inCallChecker = null;
        if (conferenceEnabled) {
            inCallChecker = InCallChecker.create(this);
        }
        callEngine = new CallController(this.context, rxBus, inCallChecker, userConfigProvider, this);

        contentModule = new ContentRxProcessor(this);
        callSdkListener = new CallSdkJniListener(callThread, callEngine, rxBus);
        contentRenderer = new FrameRenderer();
        // The subscription is bound to the call thread's looper, so handleMessage runs there and
        // not on the posting thread.
        callThreadScheduler = io.reactivex.android.schedulers.AndroidSchedulers.from(callThread.getLooper());
        rxBus.subscribe(getCallMessageTypes(), CallMessageConsumer.create(this), callThreadScheduler);
        // The engine is initialized and started only after every collaborator above exists and the
        // subscription is in place.
        callEngine.init();
        callEngine.start();
    }

    /**
     * Posts sticky 3114 with the index as arg1 and the CallInfo as obj. It is reached only when a
     * call arrives while another is active.
     */
    private void handleIncomingCall(int callIndex, CallInfo callInfo) {
        L.i(TAG, "handleIncomingCall, callIndex=" + callIndex);
        eventBus.postSticky(BusMessage.obtain(3114, callIndex, callInfo));
    }

    /**
     * Posts sticky 3104 for a call that can be answered, with the conference-invite flag as 0 or 1
     * ahead of the call index and the CallInfo.
     */
    private void handleIncomingCallRequest(int callIndex, CallInfo callInfo, boolean isConferenceInvite){
        Log.i(TAG, "handleIncomingCallRequest call request is =" + callIndex + "==callInfo==" + callInfo + "==isConferenceInvite==" + isConferenceInvite);
        eventBus.postSticky(BusMessage.obtain(3104, Booleans.b2i(isConferenceInvite),
                callIndex , callInfo));
    }

    /**
     * Accepting records the index as the current call before answering, so later callIndex-based
     * messages target it. Rejecting sends reason busy and leaves callIndex unchanged.
     */
    private void acceptOrRejectCall(CallInfo callInfo, int callIndex, boolean accept) {
        if (accept) {
            this.callIndex = callIndex;
            callEngine.answerCall(callIndex, callInfo);
        } else {
            callEngine.rejectCall(callIndex, "busy");
        }

    }

    /**
     * Maps the content state to sticky UI events: idle posts 3098, receiving posts 3097, and
     * anything else is only logged. In every case the content processor receives the state
     * afterwards.
     */
    private void handleContentState(BusMessage msg) {
        ContentStateInfo contentState = (ContentStateInfo) msg.getObj();
        if ("CONTENT_STATE_IDLE".equals(contentState.getState())) {
            L.i(TAG, "on content share stop");
            eventBus.postSticky(BusMessage.obtain(3098));
        } else if ("CONTENT_STATE_RECEIVING".equals(contentState.getState())) {
            L.i(TAG, "on receiving content");
            eventBus.postSticky(BusMessage.obtain(3097));
        } else {
            L.i(TAG, "ignore other content state, state is " + contentState.getState());
        }
        contentModule.updateState(contentState);
    }

    /**
     * Only logs when no handler has been injected or set.
     */
    private void showConferenceActivity(int callIndex) {
        L.i(TAG, "showConferenceActivity for " + callIndex);
        if (conferenceActivityHandler != null) {
            conferenceActivityHandler.showConferenceActivity(callIndex);
        }
    }

    /**
     * Handles 3003 and 3059: arg1 is the call index, arg2 the conference-invite flag, and obj the
     * CallInfo.
     */
    private void handleIncomingCallMessage(BusMessage msg) {
        if (msg == null) {
            return;
        }
        int callIndex = msg.getArg1();
        boolean isConferenceInvite = Booleans.i2b(msg.getArg2());
        final CallInfo callInfo = (CallInfo) msg.getObj();

        // Hands the message to the engine's onIncomingCall on the call looper. observeOn posts to
        // the looper, so this runs after the current handler returns, not before the active-call
        // check below.
        io.reactivex.Observable.just(msg).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(callThread.getLooper())).subscribe(CallResponseConsumer.create(this));

        L.i(TAG, "handleIncomingCall, callInfo=" + callInfo);
        if (callEngine.hasActiveCall()) {
            // already in a call: answer the new one as busy on the call thread
            io.reactivex.Observable.just(msg.getArg1()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(callThread.getLooper())).subscribe(BusyCallConsumer.create(this));
            // Without a caller number, the busy decline goes out with no sticky message to the UI.
            if(callInfo.getCallerNumber() != null){
                handleIncomingCall(callIndex, callInfo);
            }
            L.i(TAG, "handleIncomingCall, drop call because is inCall.");
        } else {
            // No active call is in progress, so the UI is told the call can be answered.
            // acceptOrRejectCall, reached through message 3095, is where such a call is answered
            // or rejected.
            handleIncomingCallRequest(callIndex, callInfo, isConferenceInvite);
        }
    }

    /**
     * Only these ids reach handleMessage from the bus. A new case there also has to be listed
     * here.
     */
    public static Integer[] getCallMessageTypes() {
        // 1000, posted by NetworkMonitor, is listed, so network changes reach the engine. 3081 is
        // listed but has no effect in handleMessage. None of the ids this class posts (3097, 3098,
        // 3099, 3104, 3114) appear here, so its own posts never loop back.
        return new Integer[] { 1000, 2000, 2005, 3000, 3003, 3059, 3067, 3078, 3080, 3110, 3111, 3081, 3082, 3083,
                3085, 3091, 3095, 3096, 3100, 4000, 4005, 4036, 4006, 4125, 4161, 5000, 3044, 3113};
    }


    /**
     * Sets the same limit for uplink and downlink, as a JSON map handed to the engine. WAN gives
     * 51200*10 = 512000; otherwise the limit is 102400*100 = 10240000.
     */
    private void saveNetworkLimit(boolean isWan) {
        L.i(TAG, "save net="+isWan);
        Map<String, Object> configs = new HashMap<>(2);
        long rate = isWan ? 51200*10  : 102400*100;
        configs.put("KEY_DBA_UP_LINK_LIMIT", rate);
        configs.put("KEY_DBA_DOWN_LINK_LIMIT", rate);
        callEngine.setAudioVideoParams(JsonUtil.toJson(configs));
    }

    /**
     * Rebuilds the whole provision from current config on each of 4000, 4006 and 4036 and hands it
     * to the engine. Fields from UserConfig are set only when it is non-null, and a missing server
     * config gives an empty application server.
     */
    private void updateProvision() {
        L.i(TAG, "updateProvision");
        String uri = userConfigProvider.getDeviceUri();
        String name = userConfigProvider.getDeviceDisplayName();
        long adminId = userConfigProvider.getAdminId();
        long deviceId = userConfigProvider.getDeviceId();
        Provision provision = new Provision(uri, name, adminId, deviceId);
        provision.setDeviceType(userConfigProvider.getPlatform());
        provision.setMaxFrameRateTx(userConfigProvider.getTxFrameRate());
        provision.setMaxResolutionTx(userConfigProvider.getTxResolution());
        provision.setMaxFrameRateRx(userConfigProvider.getRxFrameRate());
        provision.setMaxResolutionRx(userConfigProvider.getRxResolution());
        provision.setEnableIce(userConfigProvider.isEnableIce());
        provision.setEnableOpus(userConfigProvider.isEnableOpus());
        provision.setEnableMulti720P(userConfigProvider.isEnableMulti720P());
        provision.setToggleCustomLayout(userConfigProvider.isEnableCustomLayout());
        L.i(TAG, "updateProvision, userConfig:" + userConfigProvider.getUserConfig());
        // Logs only whether a security key is present, never its value.
        L.i(TAG, "updateProvision, getSecurityKey:" + (userConfigProvider.getSecurity() == null ? "null" : "<hidden>"));
        L.i(TAG, "updateProvision, getMatrixApplicationServer:" + (userConfigProvider.getServerConfig() == null ? "" : userConfigProvider.getServerConfig().getMatrixApplicationServer()));
        provision.setMatrixApplicationServer(userConfigProvider.getServerConfig() == null ? "" : userConfigProvider.getServerConfig().getMatrixApplicationServer() );

        UserConfig userConfig = userConfigProvider.getUserConfig();
        if (userConfig != null) {
            provision.setEnableFaceDetect(userConfig.getEnableFaceDetect());
            provision.setRemoteSDKConfig(userConfig.getRemoteSDKConfig());
            provision.setMediaConfig(userConfig.getMediaConfig());
        }
        provision.setSecurityKey(userConfigProvider.getSecurity());
        callEngine.updateProvision(provision);
    }

    public NewStatisticsInfo getStatisticsInfo() {
        return callEngine.getStatisticsInfo();
    }

    public void setCallRate(int rate) {
        if(callEngine!=null){
            callEngine.setCallRate(rate);
        }
    }

    public void sendFarEndControl(int callIndex, FECCCommand command, int currentRate){
        L.i(TAG, "user CallModule farEndHardwareControl " + callIndex + "command==" + command + "angle==" + currentRate);
        callEngine.farEndHardwareControl(callIndex, command, currentRate);
    }

    public void startRecord(final int callIndex, final String uri) {
        L.i(TAG, "startRecord for " + callIndex + "startRecord" + uri);
        callEngine.startRecord(callIndex, uri);
    }

    public void sendCustomMessage(int pid, String content, String reserveID){
        callEngine.sendCustomMessage(pid,content,reserveID);
    }

    public void stopRecord(final int callIndex, final String uri) {
        L.i(TAG, "stopRecord for " + callIndex + "stopRecord" + uri);
        callEngine.stopRecord(callIndex, uri);
    }

    public void setConferenceEnabled(boolean conferenceEnabled) {
        this.conferenceEnabled = conferenceEnabled;
    }

    public void startEngine() {
        callEngine.startEngine();
    }

    public void pauseCall(){
        if (callEngine != null) {
            callEngine.pauseCall();
        }
    }

    public void resumeCall(){
        if (callEngine != null) {
            callEngine.resumeCall();
        }
    }

    public void setCallHold(boolean hold) {
        callEngine.setCallHold(hold);
    }

    public void unInitialize() {
        callEngine.unInitialize();
    }

    public boolean isInCall() {
        return callEngine.isInCall();
    }

    public String getCallUri() {
        return  callEngine.getCallUri();
    }

    public void setContentBitrate(long bitrate) {
        contentModule.setUserId(bitrate);
    }

    public void releaseCall(int callIndex) {
        if(null != callEngine){
            callEngine.releaseCall(callIndex);
        }
    }

    /**
     * Called by the content processor with a decoded bitmap matrix. The renderer composes it, and
     * the resulting bitmap is posted sticky as 3099; the last log prints the matrix's row count.
     */
    @Override
    public void onFrameDecoded(ContentFrame contentFrame, Bitmap[][] contentBmps) {
        contentRenderer.render(contentFrame, contentBmps);
        eventBus.postSticky(BusMessage.obtain(3099, contentRenderer.getBitmap()));
        L.i(TAG, "on content bitmap ready, frame is  " + contentFrame.toString());
        L.i(TAG, "bit map matrix size is " + contentBmps.length);
    }

    /**
     * Reached from RosterConsumer on an io thread for message 3080, so the listener runs off the
     * call looper. With no listener set, the roster is dropped.
     */
    public void notifyRoster(SparseArray<RosterElement> roster) {
        if (rosterListener != null) {
            rosterListener.onRosterChanged(roster);
        }
    }


    /**
     * Runs on the call looper for each id from getCallMessageTypes; a listed id without a case
     * only produces a debug log. Cases that read no index from the message act on the callIndex
     * field.
     */
    public void handleMessage(BusMessage msg) {
        L.i(TAG, "handleMessage msg.what=" + msg.getWhat());
        switch (msg.getWhat()) {
            case 1000:
                callEngine.onNetworkStateChanged((NetworkState) msg.getObj());
                break;
            case 2000:
                boolean netState = Booleans.i2b(msg.getArg1());
                callEngine.updateNetwork(netState, (InetAddress) msg.getObj());
                break;
            case 2005:
                callEngine.onIpAddressChanged(msg.getObj().toString());
                break;
            case 3000:
                Map<String, String> extraConfig = new HashMap<>();
                String remoteUri = (String) msg.getObj();
                String localNumber = userConfigProvider.getDeviceNumber();
                // The caller number sent is the device number after its first dash; for example,
                // 12-3456 gives 3456. With no dash, indexOf returns -1, start becomes 0 and the
                // whole number is used. makeCall's result becomes the current callIndex.
                int start = localNumber.indexOf("-") + 1;
                L.i(TAG, "caller number is " + userConfigProvider.getDeviceNumber());
                extraConfig.put("caller_number", localNumber.substring(start));
                callIndex = callEngine.makeCall(remoteUri, JsonUtil.toJson(extraConfig));
                break;
            case 3003:
            case 3059:
                handleIncomingCallMessage(msg);
                break;
            case 3113:
                callEngine.sendCustomMessage(callIndex, (String) msg.getObj(), (String) msg.getObj());
                break;
            case 3044:
                // Unlike most cases, this takes the call index from arg1 and the rate from arg2
                // instead of using the callIndex field.
                callEngine.farEndHardwareControl(msg.getArg1(), (FECCCommand) msg.getObj(), msg.getArg2());
                break;
            case 3067:
                handleContentState(msg);
                break;
            case 3078:
                callEngine.setMicrophoneMuted(Booleans.i2b(msg.getArg1()));
                break;
            case 3080:
                // Roster delivery runs on an io thread, not the call looper; see notifyRoster.
                io.reactivex.Observable.just((SparseArray) msg.getObj()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(RosterConsumer.create(this));
                break;
            // Listed in getCallMessageTypes but has no effect here.
            case 3081:
                break;
            case 3082:
                callEngine.rejectCall(callIndex, (String) msg.getObj());
                break;
            case 3083:
                showConferenceActivity(msg.getArg1());
                break;
            case 3085:
                callEngine.updateLayout((String) msg.getObj());
                break;
            case 3091:
                callEngine.toggleContentShare(callIndex, Booleans.i2b(msg.getArg1()));
                break;
            case 3095:
                // arg1 is the call index, arg2 the accept flag, and obj the CallInfo.
                acceptOrRejectCall((CallInfo) msg.getObj(), msg.getArg1(),
                        Booleans.i2b(msg.getArg2()));
                break;
            case 3096:
                callEngine.ackContentRequest(msg.getArg1());
                break;
            case 3100:
                callEngine.switchSpeakerOnMode(Booleans.i2b(msg.getArg1()));
                break;
            case 3110:
                // Starts recording the current call, using obj unchanged as the recording uri.
                L.i(TAG, "user drop callModule index == "+callIndex +"remoteUri=="+ (String) msg.getObj());
                callEngine.startRecord(callIndex, (String) msg.getObj());
                L.i(TAG, "user drop callModule index == "+callIndex +"remoteUri=="+ (String) msg.getObj());
                break;
            case 3111:
                callEngine.stopRecord(callIndex, (String) msg.getObj());
                break;
            case 4000:
            case 4006:
            case 4036:
                updateProvision();
                break;
            case 4005:
                callEngine.onUpdated();
                break;
            case 4125:
                callEngine.setMaxBandwidth(msg.getArg1());
                break;
            case 4161:
                saveNetworkLimit(Booleans.i2b(msg.getArg1()));
                break;
            case 5000:
                // Toggles media for the current call: arg1 is enable, arg2 the audio-or-video
                // flag, and obj the media type string. setMediaEnabled below does the same with a
                // fixed type.
                callEngine.setMediaEnabled(callIndex, Booleans.i2b(msg.getArg1()), Booleans.i2b(msg.getArg2()), (String) msg.getObj());
                break;
            default:
                L.d(TAG, "unHandle msg = " + msg.getWhat());
        }
    }


    /**
     * Replaces the injected handler; showConferenceActivity skips the call when this is null.
     */
    public void setConferenceActivityHandler(ConferenceActivityHandler conferenceActivityHandler) {
        this.conferenceActivityHandler = conferenceActivityHandler;
    }

    public void setRosterListener(RosterListener rosterListener) {
        this.rosterListener = rosterListener;
    }

    public void setCustomLayout(CustomLayout customLayout) {
        L.i(TAG, "set custom layout : " + customLayout);
        callEngine.setCustomLayout(customLayout);
    }

    public void setCameraEnabled(boolean enabled) {
        if (callEngine != null) {
            callEngine.setCameraEnabled(enabled);
        }
    }

    public void toggleCustomLayout(boolean enable) {
        L.i(TAG, "toggleCustomLayout : " + enable);
        callEngine.toggleCustomLayout(enable);
    }

    public void setLocalPreview(boolean localPreview) {
        if (callEngine != null) {
            callEngine.setLocalPreview(localPreview);
        }
    }

    public void setSpeakerMute(boolean isMute) {
        callEngine.setSpeakerMute(isMute);
    }

    /**
     * Always passes the audio media type string, whatever audioOrVideo says, and acts on the
     * current callIndex.
     */
    public void setMediaEnabled(boolean enable, boolean audioOrVideo) {
        String mediaType = "MeidaType_Audio";
        callEngine.setMediaEnabled(callIndex, enable, audioOrVideo, mediaType);
    }

    public void setVideoEnabled(boolean enable) {
        callEngine.setVideoEnabled(enable);
    }

    public Map<String, Object> getCallInfoMap(){
       return callEngine.getCallInfoMap();
    }

    /**
     * return true means yes it is not the call thread.
     */
    public boolean isNotCallThread() {
        // Compares against the looper's own thread, so this is true on the threads that post to
        // the bus and on the io thread used for rosters.
        return Thread.currentThread() != callThread.getLooper().getThread();
    }

    /**
     * Engine listener callback; no reset work is done here.
     */
    @Override
    public void onReset() {
    }
}
