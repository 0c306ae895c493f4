/*
 * Drives the SDK singleton through its public calls and checks the effects by reading private
 * fields of its call engine, camera helper and event bus with reflection. Each test starts from a
 * newly initialised SDK with a listener that turns three kinds of callback into strings in heard.
 * The SDK answers asynchronously, so tests wait on those strings or on engine fields with
 * Await.until. connect signs in, dials and waits for the CONNECTED state, and several tests build
 * on it. tearDown detaches the listener before hanging up, so the closing call does not feed
 * heard.
 */
package com.valvirex.sdk.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;
import com.valvirex.util.JsonUtil;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.connect.layout.LayoutBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class NemoSDKTest {
    /**
     * Holds one string per recorded callback, such as CONNECTED, sources:9001 or level:0. A
     * copy-on-write list lets callbacks add entries while Await's polling checks iterate it,
     * without a ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private NemoSDK sdk;

    @Before
    public void setUp() {
        NemoApplication app = NemoApplication.getInstance();
        // The flag is cleared before initSdk so that every test initialises the SDK again from the
        // same state, whatever an earlier test left in the application singleton.
        app.sdkInitialized = false;
        app.initSdk("app-id", "https://video.court.example");
        sdk = NemoSDK.getInstance();
        sdk.setNemoSDKListener(new Listener());
    }

    @After
    public void tearDown() {
        // The listener is removed first so that callbacks caused by hangup never reach heard.
        // hangup runs even when a test never connected, and the queue is drained before the
        // application is reset.
        sdk.setNemoSDKListener(null);
        sdk.hangup();
        Await.drain();
        Await.resetApplication();
    }

    private Object engine() {
        // Reads the private callEngine field of the SDK's call module, so tests inspect engine
        // state directly rather than through listener callbacks.
        return ReflectionHelpers.getField(sdk.callModule, "callEngine");
    }

    /**
     * Reads any private field of the call engine. The return type comes from the caller's target,
     * so assigning the result to the wrong type fails with a ClassCastException at that point.
     */
    private <T> T engineField(String name) {
        return ReflectionHelpers.getField(engine(), name);
    }

    /**
     * Signs in with a display name and an account and records the outcome in result as ok:<call
     * number> or failed:<code>. signInBuildsProvisionFromSettingsStore expects ok:1234567890, so
     * the returned call number equals the account passed here.
     */
    private void signIn(List<String> result) {
        sdk.loginExternalAccount("张三", "1234567890", new ConnectNemoCallback() {
            @Override
            public void onSuccess(LoginResponseData data, boolean detecting) {
                result.add("ok:" + data.getCallNumber());
            }

            @Override
            public void onFailed(int errorCode) {
                result.add("failed:" + errorCode);
            }

            @Override
            public void onNetworkTopologyDetectionFinished(LoginResponseData data) {
            }
        });
    }

    /**
     * makeCall follows signIn without waiting for its result, and the sign-in outcome list is
     * thrown away. Only the CONNECTED state heard by the listener marks the call as up.
     */
    private void connect() {
        signIn(new CopyOnWriteArrayList<>());
        sdk.makeCall("9001", "123456");
        Await.until(() -> heard.contains("CONNECTED"));
    }

    @Test
    public void callConnectsShowsRemoteSourceAndEndsOnHangup() {
        connect();
        // The engine joins the dialed number and the password into one URI: makeCall("9001",
        // "123456") gives 9001?password=123456.
        assertEquals("9001?password=123456", engineField("callUri"));
        // The first video source reported after connecting carries the dialed number as its remote
        // name.
        Await.until(() -> heard.contains("sources:9001"));

        sdk.hangup();
        Await.until(() -> heard.contains("DISCONNECTED"));
        // Once the call ends, the engine's call index falls back to -1.
        assertEquals(-1, (int) engineField("callIndex"));
    }

    @Test
    public void micMuteReachesEngineAndCameraSwitchReachesSource() {
        // A first argument of true mutes the mic: the engine's micMuted turns true here and false
        // again after enableMic(false, true).
        sdk.enableMic(true, true);
        Await.until(() -> engineField("micMuted"));
        sdk.enableMic(false, true);
        Await.until(() -> !(boolean) engineField("micMuted"));

        sdk.switchCamera(1);
        // cameraId is read with no wait, so switchCamera has to set it on the camera source before
        // returning.
        Object cameraSource = ReflectionHelpers.getField(sdk.cameraHelper, "cameraSource");
        assertEquals(1, (int) ReflectionHelpers.getField(cameraSource, "cameraId"));
    }

    @Test
    public void incomingCallIsOfferedWhenIdleAndDeclinedWhenBusy() {
        // Posts bus message 3003 with arg1 7 for caller 8001 while no call is up. The SDK answers
        // with sticky message 3104, whose arg2 carries the same 7.
        sdk.rxBus.post(BusMessage.obtain(3003, 7, 0, new CallInfo("8001")));
        List<BusMessage> offered = new CopyOnWriteArrayList<>();
        // The subscription still sees 3104 even though it comes after the post, because
        // observeSticky replays the last message of that code.
        sdk.rxBus.observeSticky(3104).subscribe(offered::add);
        Await.until(() -> !offered.isEmpty());
        assertEquals(7, offered.get(0).getArg2());

        // With a call connected, the same message with arg1 8 is refused. The SDK posts sticky
        // 3114 with arg1 8, and the engine adds 8 to declinedCalls.
        connect();
        sdk.rxBus.post(BusMessage.obtain(3003, 8, 0, new CallInfo("8002")));
        List<BusMessage> busy = new CopyOnWriteArrayList<>();
        Await.until(() -> {
            // Each poll subscribes, takes the replayed sticky message if there is one, and
            // disposes straight away, so repeated checks leave no subscribers behind.
            sdk.rxBus.observeSticky(3114).subscribe(busy::add).dispose();
            return !busy.isEmpty();
        });
        assertEquals(8, busy.get(0).getArg1());
        Await.until(() -> ((List<?>) engineField("declinedCalls")).contains(8));
    }

    @Test
    public void connectivityChangeReachesEngineAndListener() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a disconnected Wi-Fi network; the connectivity broadcast then
        // makes the SDK read it again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // A lost network shows up twice: as indicator level 0 at the listener and as an
        // unavailable networkState in the engine.
        Await.until(() -> heard.contains("level:0"));
        assertEquals(false, ((android.util.NetworkState) engineField("networkState")).isAvailable());
    }

    @Test
    public void signInBuildsProvisionFromSettingsStore() {
        List<String> result = new CopyOnWriteArrayList<>();
        signIn(result);
        // Signing in alone, with no call, fills the engine's provision. It is serialised to JSON
        // so its values can be matched as text.
        Await.until(() -> engineField("provision") != null);
        String provision = JsonUtil.toJson(engineField("provision"));
        // The whole JSON is the failure message, so a mismatch prints every value. The URI is
        // soft: followed by the account, and the display name is the one given to signIn.
        assertTrue(provision, provision.contains("\"uri\":\"soft:1234567890\"")
                && provision.contains("\"displayName\":\"张三\"")
                && provision.contains("\"maxFrameRateTx\":30")
                && provision.contains("\"maxResolutionRx\":\"1280_720\""));
        Await.until(() -> result.contains("ok:1234567890"));
    }

    @Test
    public void layoutFollowsAppBuilderInOnePlusN() {
        // The builder is set before connecting, so it is already in place when the call's layout
        // is first built.
        sdk.setLayoutBuilder(new LayoutBuilder());
        connect();
        Await.until(() -> engineField("customLayout") != null);
        // With the app's builder, the engine receives a 1+N layout with one entry, marked
        // immediate and forced.
        assertEquals("CustomLayout{mode=1+N, infos=[1], immediate=true, forceUpdate=true}",
                engineField("customLayout").toString());
    }

    private class Listener implements NemoSDKListener {
        @Override
        public void onCallStateChange(CallState state, String reason) {
            heard.add(state.name());
        }

        @Override
        public void onVideoDataSourceChange(List<VideoInfo> dataSource) {
            // Keeps only the first source's remote name, so the list passed in needs at least one
            // entry.
            heard.add("sources:" + dataSource.get(0).getRemoteName());
        }

        @Override
        public void onNetworkIndicatorLevel(int level) {
            heard.add("level:" + level);
        }

        @Override
        public void onAiCaption(AICaptionInfo aiCaptionInfo) {
        }

        @Override
        public void onAiFace(AIParam aiParam, boolean b) {
        }

        @Override
        public void onCallFailed(int errorCode) {
        }

        @Override
        public void onCallReceive(String name, String number, int callIndex) {
        }

        @Override
        public void onConfMgmtStateChanged(int callIndex, String operation, boolean isBroadcast) {
        }

        @Override
        public void onContentStateChanged(ContentState contentState) {
        }

        @Override
        public void onDualStreamStateChange(int callIndex, NemoDualState state, int code, String reason) {
        }

        @Override
        public void onIMNotification(int callIndex, String type, String values) {
        }

        @Override
        public void onKickOut(int oldClientStatus, int newClientStatus) {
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
        public void onVideoStatusChange(int status) {
        }

        @Override
        public void onWhiteboardStateChanged(String state) {
        }
    }
}
