/*
 * Walks the launch screen, the login form, the face photo step and the back button against a
 * hearing server started from the working directory. login fills the identifier and password
 * fields and clicks the login button. Results are read from toasts, the activity's state number
 * and the fragment in the content container. Teardown disconnects the socket and releases the API
 * client before stopping the server.
 */
package com.zennotec.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.EditText;

import app.net.AppApi;
import app.socket.AndroidSocketClient;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeActivity_;
import com.zennotec.home.face.CameraFaceFragment;
import com.zennotec.home.meet.MeetFragment;
import com.zennotec.model.BusMsg;
import com.zennotec.yhy.bjyft.R;

import hearingserver.HearingServer;

import io.socket.client.Socket;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testing.Await;
import testing.Screens;
import ui.ActivityManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private HearingServer server;
    private HomeActivity_ activity;

    @Before
    public void setUp() throws Exception {
        server = HearingServer.start(Paths.get("."));
        activity = Screens.launch();
        // The hotline text is filled during start-up, so a non-empty value marks the screen as
        // ready for the tests.
        Await.until(() -> Screens.text(activity, R.id.phone).length() > 0);
    }

    @After
    public void tearDown() throws Exception {
        AndroidSocketClient.getInstance(activity).disconnect();
        AppApi.getInstance(activity).release();
        server.stop();
        Screens.close();
        Await.resetApplication();
    }

    private void login(String id, String password) {
        ((EditText) activity.findViewById(R.id.idCard)).setText(id);
        ((EditText) activity.findViewById(R.id.pwdEt)).setText(password);
        Screens.click(activity, R.id.loginBtn);
    }

    private void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startUpChecksVersionLoadsConfigurationAndShowsHotline() {
        assertEquals("诉讼服务热线 12368", Screens.text(activity, R.id.phone));
        NemoApplication app = NemoApplication.getInstance();
        // Start-up has already initialised the SDK by the time the hotline is shown.
        assertTrue(app.sdkInitialized);
        // the voice values stay encrypted in configData; VoiceRecognizer decrypts them
        assertEquals("wss://127.0.0.1:8443/proxy/websocket", ui.VoiceRecognizer.buildUrl());
    }

    @Test
    public void loginRefusesEmptyFieldsNoNetworkAndWrongPasswordThenShowsFaceCheck() {
        login("", "123456");
        awaitToast("证件号码不能为空");
        login("110101199001011234", "");
        awaitToast("密码不能为空");
        login("110101199001011234", "000000");
        awaitToast("证件号码或密码错误");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the no-network case.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, even correct credentials give the no-network toast and leave the
        // activity in state 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("110101199001011234", "123456");
        awaitToast("网络未连接，请检查网络");
        assertEquals(0, activity.currentState);

        shadowOf(cm).setActiveNetworkInfo(network);
        login("110101199001011234", "123456");
        // A successful login moves to state 1, stores the user's identifier, caches an
        // Authorization value and connects SocketClient's static socket before the face check
        // appears.
        Await.until(() -> activity.currentState == 1);
        assertEquals("110101199001011234", NemoApplication.getInstance().user.getZjhm());
        assertNotNull(AppApi.getInstance(activity).getCachedString("Authorization"));
        Await.until(() -> {
            Socket socket = ReflectionHelpers.getStaticField(app.socket.SocketClient.class, "socket");
            return socket != null && socket.connected();
        });
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CameraFaceFragment);
    }

    @Test
    public void faceCheckGoesOnToHearingsOnlyWithAPhoto() throws Exception {
        login("110101199001011234", "123456");
        Await.until(() -> activity.findViewById(R.id.takePhoto) != null);
        Screens.click(activity, R.id.takePhoto);
        // Taking a photo starts the system camera for a result. Cancelling gives a toast and keeps
        // the activity in state 1.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        awaitToast("请先拍摄本人照片");
        assertEquals(1, activity.currentState);

        Screens.click(activity, R.id.takePhoto);
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The fragment keeps the target file, inside a face directory, in its photo field. Three
        // bytes are written to it before the result returns with no data.
        File photo = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(R.id.content), "photo");
        assertTrue(photo.getPath(), photo.getParentFile().getPath().endsWith("face"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // With a photo on disk, the flow moves to state 2 and the MeetFragment.
        Await.until(() -> activity.currentState == 2);
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MeetFragment);
    }

    @Test
    public void backOnLoginHintsThenExitsWithinTwoSeconds() {
        activity.onBackPressed();
        // The first back press only shows the exit hint and leaves the activity on
        // ActivityManager's stack. A second press right after empties the stack.
        awaitToast("再按一次返回键退出应用");
        Stack<?> stack = ReflectionHelpers.getStaticField(ActivityManager.class, "stack");
        assertTrue(stack.contains(activity));
        activity.onBackPressed();
        assertTrue(stack.isEmpty());
    }

    @Test
    public void screenRemovedWhileStartUpRequestsRunTakesNoReply() {
        // The activity from setUp is closed and a new one launched. Its content fragment is
        // removed at once while start-up requests run, and the test passes when nothing throws
        // afterwards.
        Screens.close();
        activity = Screens.launch();
        Screens.remove(activity, activity.getSupportFragmentManager().findFragmentById(R.id.content));
    }
}
