/*
 * A lazily created singleton that wires the call layer together and turns the app's calls into bus
 * messages or direct module calls. init must run first: it creates the shared fields, stores the
 * server host, and subscribes to the bus, and several methods use fields that stay null until
 * then. Engine reports come in as bus messages handled on the main thread, while roster changes
 * come straight from the call module and are posted to the main thread. callIndex ties the two
 * directions together: it is set when a call connects, used by hangup, and cleared on that call's
 * disconnect.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.utils.PrivateCloudUtils;
import android.util.SparseArray;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;
import com.valvirex.module.call.camera.CameraHelper;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.RosterElement;
import com.valvirex.module.call.video.layout.DefaultLayoutPolicy;
import com.valvirex.module.call.video.layout.LayoutBuilder;
import com.valvirex.sdk.module.CallModule;
import com.valvirex.sdk.module.NetworkMonitor;
import com.valvirex.sdk.module.config.AppConfig;
import com.valvirex.sdk.module.config.DefaultAppConfig;
import com.valvirex.sdk.module.rest.LoginService;
import com.valvirex.util.Booleans;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * The call layer's entry: init creates the bus, the settings store, the call module, the network
 * monitor and the camera helper; the app's calls go to them as bus messages or direct calls, and
 * what the engine reports comes back to the listener on the main thread.
 */
public class NemoSDK {
    private static final String TAG = "NemoSDK";
    private static final String LOCAL_VIDEO_STREAM_ID = "LocalPreviewID";
    private static NemoSDK instance;
    /**
     * Static so that defaultCameraId() works without the instance; it keeps the value from the
     * last init.
     */
    private static int defaultCameraId;

    /**
     * These stay null until init. Methods that check for null are harmless before then, but
     * switchCamera and makeCall are not.
     */
    RxBus rxBus;
    AppConfig appConfig;
    CallModule callModule;
    NetworkMonitor networkMonitor;
    CameraHelper cameraHelper;
    private final LayoutPolicy layoutPolicy = new DefaultLayoutPolicy();
    private final LoginService loginService = new LoginService();
    /**
     * Moves results and roster updates to the main thread from whatever thread produced them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private NemoSDKListener listener;
    private AudioDataListener audioDataListener;
    private boolean micDataByAEReadyEnabled;
    private boolean portraitLandscape;
    /**
     * -1 means no connected call; handleMessage stores the index on CONNECTED and restores -1 only
     * when the disconnecting index matches.
     */
    private int callIndex = -1;

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized NemoSDK getInstance() {
        if (instance == null) {
            instance = new NemoSDK();
        }
        return instance;
    }

    public static int defaultCameraId() {
        return defaultCameraId;
    }

    public void init(Context context, Settings settings) {
        // Keeping the application context avoids holding on to an activity that may be destroyed.
        this.context = context.getApplicationContext();
        defaultCameraId = settings.getDefaultCameraId();
        // A null or empty host leaves private-cloud mode off.
        PrivateCloudUtils.setPrivateCloudAddress(settings.getServerHost());
        // The bus and the settings come first because the call module and the network monitor take
        // them in their constructors.
        rxBus = new RxBus.Builder().build();
        appConfig = new DefaultAppConfig(this.context);
        callModule = new CallModule(this.context, rxBus, appConfig);
        callModule.setRosterListener(this::onRosterChanged);
        networkMonitor = new NetworkMonitor(this.context, rxBus);
        cameraHelper = new CameraHelper(this.context);
        // call state, roster info and network level, as the engine posts them
        rxBus.subscribe(new Integer[]{3001, 3081, 4164}, this::handleMessage, AndroidSchedulers.mainThread());
        // the mic's audio, on the bus's own thread
        rxBus.subscribe(new Integer[]{4170}, msg -> {
            // obj carries the audio bytes. The listener gets stream 0, 16000 as the sample rate,
            // one channel, 16 bits, and the array's full length.
            byte[] data = (byte[]) msg.getObj();
            // Checked for each message, so toggling the flag or listener takes effect on the next
            // buffer without resubscribing.
            if (micDataByAEReadyEnabled && audioDataListener != null) {
                audioDataListener.onMicDataByAEReady(data, 0, 16000, 1, 16, data.length);
            }
        });
    }

    private void handleMessage(BusMessage msg) {
        switch (msg.getWhat()) {
            case 3001:
                // arg2 is the CallState ordinal, so arg2 0 picks the first constant; a value
                // outside the enum throws ArrayIndexOutOfBoundsException.
                NemoSDKListener.CallState state = NemoSDKListener.CallState.values()[msg.getArg2()];
                if (state == NemoSDKListener.CallState.CONNECTED) {
                    callIndex = msg.getArg1();
                    cameraHelper.selectDefaultCamera();
                } else if (state == NemoSDKListener.CallState.DISCONNECTED && msg.getArg1() == callIndex) {
                    callIndex = -1;
                    cameraHelper.close();
                    layoutPolicy.resetLayout();
                }
                if (listener != null) {
                    // The listener hears every state, including those handled above, with obj as
                    // its string.
                    listener.onCallStateChange(state, (String) msg.getObj());
                }
                break;
            case 3081:
                // The latest roster info is always stored; a layout is built and sent only while a
                // LayoutBuilder is set.
                layoutPolicy.setRosterInfo((CallSdkJniListener.PostRosterInfo) msg.getObj());
                if (layoutPolicy.getLayoutBuilder() != null) {
                    callModule.setCustomLayout(layoutPolicy.build());
                }
                break;
            case 4164:
                if (listener != null) {
                    listener.onNetworkIndicatorLevel(msg.getArg1());
                }
                break;
            default:
                break;
        }
    }

    private void onRosterChanged(SparseArray<RosterElement> roster) {
        // The list is built on the caller's thread and posted whole, so later roster changes do
        // not alter what the listener receives.
        List<VideoInfo> videoInfos = new ArrayList<>();
        for (int i = 0; i < roster.size(); i++) {
            videoInfos.add(new VideoInfo(roster.valueAt(i)));
        }
        mainHandler.post(() -> {
            // The listener is read when the post runs, so one cleared in the meantime receives
            // nothing.
            if (listener != null) {
                listener.onVideoDataSourceChange(videoInfos);
            }
        });
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    /**
     * Signs the account in to the call service; the callback hears the result on the main thread.
     */
    public void loginExternalAccount(String account, String externalId, ConnectNemoCallback callback) {
        // login runs on the calling thread. Before init no login is tried, and the failure code is
        // 1.
        LoginResponseData data = callModule == null ? null : loginService.login(context, account, externalId);
        if (data != null) {
            // These writes come before the bus message, so anything it triggers that reads the
            // settings sees the new account.
            appConfig.setDeviceNumber(data.getCallNumber());
            appConfig.setDeviceDisplayName(data.getDisplayName());
            appConfig.setDeviceUri(data.getDeviceUri());
            appConfig.setExtId(externalId);
            // the engine takes the signed-in account's provision
            rxBus.post(BusMessage.obtain(4000));
        }
        mainHandler.post(() -> {
            if (data == null) {
                // After a failed login the code is whatever loginService.error holds.
                callback.onFailed(callModule == null ? 1 : loginService.error);
            } else {
                callback.onSuccess(data, false);
            }
        });
    }

    public void logout() {
        loginService.logout();
    }

    /**
     * The password, when there is one, goes with the number as the call address's query. Without
     * a signed-in account or a number the call fails at once.
     */
    public void makeCall(String number, String password) {
        L.i(TAG, "makeCall " + number);
        // Both checks run before anything is posted; the failure reaches the listener on the main
        // thread with code -1.
        if (!loginService.isSignedIn() || TextUtils.isEmpty(number)) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onCallFailed(-1);
                }
            });
            return;
        }
        // Number 1234 with password 99 gives 1234?password=99; a null or empty password sends the
        // number alone.
        String remoteUri = TextUtils.isEmpty(password) ? number : number + "?password=" + password;
        // The call starts from this message, and its outcome comes back later as the state
        // messages handled above.
        rxBus.post(BusMessage.obtain(3000, remoteUri));
    }

    public void hangup() {
        if (callModule != null) {
            // Uses the index kept from the last CONNECTED; with no connected call it passes -1.
            callModule.releaseCall(callIndex);
        }
    }

    public void shutdown() {
        if (callModule != null) {
            callModule.unInitialize();
        }
    }

    public void enableMic(boolean mute, boolean notify) {
        if (rxBus != null) {
            // The mute flag travels as arg1 through Booleans.b2i; nothing is posted before init.
            rxBus.post(BusMessage.obtain(3078, Booleans.b2i(mute)));
        }
    }

    public void switchCamera(int cameraId) {
        cameraHelper.switchCamera(cameraId);
    }

    public NewStatisticsInfo getStatisticsInfo() {
        return callModule == null ? null : callModule.getStatisticsInfo();
    }

    public void setLayoutBuilder(LayoutBuilder layoutBuilder) {
        // Takes effect at the next roster message; until then no custom layout is sent.
        layoutPolicy.setLayoutBuilder(layoutBuilder);
    }

    public String getLocalVideoStreamID() {
        return LOCAL_VIDEO_STREAM_ID;
    }

    public boolean isPortraitLandscape() {
        return portraitLandscape;
    }

    public void setPortraitLandscape(boolean portraitLandscape) {
        this.portraitLandscape = portraitLandscape;
    }

    public void setMicDataByAEReadyEnabled(boolean enabled) {
        this.micDataByAEReadyEnabled = enabled;
    }

    public void setAudioDataListener(AudioDataListener audioDataListener) {
        this.audioDataListener = audioDataListener;
    }
}
