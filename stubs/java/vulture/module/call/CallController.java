/*
 * Stand-in (stubs/) for the native call engine. It connects a call that it is asked to make, ends
 * it on request, and keeps and logs what it is told (mute, layout, provision, network), posting
 * on the bus what the real engine reports: the call state (3001: arg1 the call index, arg2 the
 * NemoSDKListener.CallState ordinal, obj the reason), the roster (3080), the roster info (3081),
 * the network level (4164, arg1) and, in a call with the mic live, the mic's audio (4170: 100 ms
 * frames of 16 kHz 16-bit mono silence, as no microphone is read). No other media flows.
 */
package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.text.TextUtils;
import android.util.NetworkState;
import android.util.SparseArray;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.module.call.data.RosterElement;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.module.config.AppConfig;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.NemoSDKListener.CallState;
import com.valvirex.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import vulture.module.call.sdk.CallSdkJniListener;

public class CallController {
    private static final String TAG = "CallEngine";

    public interface Listener {
        void onReset();
    }

    private final RxBus rxBus;
    private final Listener listener;
    private int lastCallIndex;
    private int callIndex = -1;
    private String callUri;
    private boolean micMuted;
    private int callRate = 1024;
    private int maxBandwidth = 2048;
    private CustomLayout customLayout;
    private Provision provision;
    private NetworkState networkState;
    private final List<Integer> declinedCalls = new ArrayList<>();
    private CallSdkJniListener.PostRosterInfo rosterInfo;
    private SparseArray<RosterElement> roster = new SparseArray<>();
    private Disposable microphone = Disposables.disposed();

    public CallController(Context context, RxBus rxBus, CallThreadChecker checker, AppConfig config, Listener listener) {
        this.rxBus = rxBus;
        this.listener = listener;
    }

    public void init() {
        L.i(TAG, "init");
    }

    public void start() {
    }

    public void startEngine() {
    }

    public void unInitialize() {
        releaseCall(callIndex);
        listener.onReset();
    }

    private void postState(int index, CallState state, String reason) {
        rxBus.post(BusMessage.obtain(3001, index, state.ordinal(), reason));
    }

    /**
     * Connects at once; a number that is not all digits ends as INVALID_NEMONO. Returns the new
     * call's index.
     */
    public int makeCall(String remoteUri, String extraConfig) {
        int index = ++lastCallIndex;
        L.i(TAG, "makeCall " + remoteUri + " " + extraConfig);
        postState(index, CallState.CONNECTING, "");
        if (!TextUtils.isDigitsOnly(remoteUri.split("\\?")[0])) {
            postState(index, CallState.DISCONNECTED, "INVALID_NEMONO");
            return index;
        }
        callIndex = index;
        callUri = remoteUri;
        postState(index, CallState.CONNECTED, "");
        microphone = Observable.interval(100, TimeUnit.MILLISECONDS).subscribe(tick -> {
            if (!micMuted) {
                rxBus.post(BusMessage.obtain(4170, new byte[3200]));
            }
        });
        // the far end, named by its number, joins as participant 1 a moment after the call connects
        ArrayList<RosterElement> rosters = new ArrayList<>();
        rosters.add(new RosterElement(1, remoteUri.split("\\?")[0], "remote-1", false, false, false));
        Observable.timer(500, TimeUnit.MILLISECONDS).map(tick -> rosters)
                .subscribe(RosterListConsumer.create(this, true, true, false, 0, rosters));
        Observable.timer(500, TimeUnit.MILLISECONDS).map(tick -> new CallSdkJniListener.PostRosterInfo(0, 1))
                .subscribe(RosterInfoConsumer.create(this, rosterInfo));
        return index;
    }

    public void releaseCall(int index) {
        if (callIndex < 0 || index != callIndex) {
            return;
        }
        callIndex = -1;
        callUri = null;
        roster = new SparseArray<>();
        microphone.dispose();
        postState(index, CallState.DISCONNECTED, "CANCEL");
    }

    public boolean hasActiveCall() {
        return callIndex >= 0;
    }

    public boolean isInCall() {
        return hasActiveCall();
    }

    public String getCallUri() {
        return callUri;
    }

    public void onIncomingCall(int index, CallInfo callInfo) {
        L.i(TAG, "incoming call " + index + " from " + callInfo.getCallerNumber());
    }

    public void answerCall(int index, CallInfo callInfo) {
        callIndex = index;
        callUri = callInfo.getCallerNumber();
        postState(index, CallState.CONNECTED, "");
    }

    public void rejectCall(int index, String reason) {
        declineCall(index, reason);
    }

    public void declineCall(int index, String reason) {
        L.i(TAG, "decline " + index + ": " + reason);
        declinedCalls.add(index);
    }

    /**
     * Level 4 on an available network, 0 without one; losing it ends the call.
     */
    public void onNetworkStateChanged(NetworkState state) {
        networkState = state;
        if (!state.isAvailable() && hasActiveCall()) {
            int index = callIndex;
            callIndex = -1;
            callUri = null;
            microphone.dispose();
            postState(index, CallState.DISCONNECTED, "LOCAL_NET_DISCONNECT");
        }
        rxBus.post(BusMessage.obtain(4164, state.isAvailable() ? 4 : 0));
    }

    public void updateNetwork(boolean available, InetAddress address) {
        L.i(TAG, "network " + available + " " + address);
    }

    public void onIpAddressChanged(String address) {
        L.i(TAG, "ip address " + address);
    }

    public void setMicrophoneMuted(boolean muted) {
        L.i(TAG, "mic muted " + muted);
        micMuted = muted;
    }

    public void setSpeakerMute(boolean muted) {
    }

    public void switchSpeakerOnMode(boolean on) {
        L.i(TAG, "speaker on " + on);
    }

    public void setCameraEnabled(boolean enabled) {
    }

    public void setLocalPreview(boolean localPreview) {
        L.i(TAG, "local preview " + localPreview);
    }

    public void setVideoEnabled(boolean enabled) {
    }

    public void setMediaEnabled(int index, boolean enable, boolean audioOrVideo, String mediaType) {
        L.i(TAG, "media " + mediaType + " " + enable);
    }

    public void updateLayout(String layout) {
        L.i(TAG, "layout " + layout);
    }

    public void setCustomLayout(CustomLayout customLayout) {
        L.i(TAG, "custom layout " + customLayout);
        this.customLayout = customLayout;
    }

    public void toggleCustomLayout(boolean enable) {
    }

    public void toggleContentShare(int index, boolean start) {
        L.i(TAG, "content share " + start);
    }

    public void ackContentRequest(int index) {
        L.i(TAG, "content request " + index);
    }

    public void startRecord(int index, String uri) {
        L.i(TAG, "start record " + uri);
    }

    public void stopRecord(int index, String uri) {
        L.i(TAG, "stop record " + uri);
    }

    public void updateProvision(Provision provision) {
        L.i(TAG, "provision " + JsonUtil.toJson(provision));
        this.provision = provision;
    }

    public void onUpdated() {
        L.i(TAG, "config updated");
    }

    public void setMaxBandwidth(int bandwidth) {
        maxBandwidth = bandwidth;
    }

    public void setAudioVideoParams(String params) {
        L.i(TAG, "audio video params " + params);
    }

    public void setCallRate(int rate) {
        callRate = rate;
    }

    public void pauseCall() {
    }

    public void resumeCall() {
    }

    public void setCallHold(boolean hold) {
    }

    public void farEndHardwareControl(int index, FECCCommand command, int angle) {
        L.i(TAG, "far end control " + command + " " + angle);
    }

    public void sendCustomMessage(int index, String content, String reserveId) {
        L.i(TAG, "custom message " + content);
    }

    /**
     * Null outside a call. In a call: the sent stream at the call rate, a received one per remote
     * participant at the maximum bandwidth.
     */
    public NewStatisticsInfo getStatisticsInfo() {
        if (!hasActiveCall()) {
            return null;
        }
        NewStatisticsInfo info = new NewStatisticsInfo();
        info.networkInfo = new HashMap<>();
        info.networkInfo.put("txDetectBw", callRate);
        info.networkInfo.put("rxDetectBw", maxBandwidth);
        info.people = new HashMap<>();
        List<Map<String, Object>> rx = new ArrayList<>();
        for (int i = 0; i < roster.size(); i++) {
            rx.add(Collections.singletonMap("actBw", maxBandwidth));
        }
        info.people.put("videoRxInfo", rx);
        info.people.put("videoTxInfo", Collections.singletonList(Collections.singletonMap("actBw", callRate)));
        return info;
    }

    public Map<String, Object> getCallInfoMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("callIndex", callIndex);
        map.put("callUri", callUri);
        return map;
    }

    static void updateRosters(CallController controller, boolean audioEnabled, boolean videoEnabled, boolean screenSharing,
                              int mode, ArrayList rosters, ArrayList rosterInfos) {
        SparseArray<RosterElement> roster = new SparseArray<>();
        for (Object o : rosterInfos) {
            RosterElement element = (RosterElement) o;
            roster.put(element.getParticipantId(), element);
        }
        controller.roster = roster;
        controller.rxBus.post(BusMessage.obtain(3080, roster));
    }

    static void updateRosterInfo(CallController controller, CallSdkJniListener.PostRosterInfo rosterInfo,
                                 CallSdkJniListener.PostRosterInfo latestRosterInfo) {
        controller.rosterInfo = latestRosterInfo;
        controller.rxBus.post(BusMessage.obtain(3081, latestRosterInfo));
    }

    static void updateCaptionInfo(CallController controller, AICaptionInfo captionInfo, AICaptionInfo latestCaptionInfo) {
    }
}
