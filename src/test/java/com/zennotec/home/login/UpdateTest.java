/*
 * Scripts start-up replies on a MockWebServer and checks the update dialog that follows. The
 * server answers requests with queued responses in order, so the queue has to match the app's
 * requests: the version check then the package in the Wi-Fi case, and the version check then the
 * configuration in the last test. A version reply naming 2.0.0 opens the dialog. On Wi-Fi it
 * offers an immediate download; off Wi-Fi it warns and offers Wi-Fi settings. A failed or cut-off
 * download turns it into a retry. Each test sets the network type and queues replies before
 * launching, since the version check goes out during launch.
 */
package com.zennotec.home.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.ApkUpdateDialog;
import com.zennotec.home.HomeActivity_;
import com.zennotec.yhy.bjyft.R;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Stack;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testing.Await;
import testing.Screens;
import ui.ActivityManager;

/**
 * Start-up replies that the stand-in server does not give (another version, a failing
 * configuration), scripted on the server's address.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A version reply naming 2.0.0 and a package path. The download is saved as
     * download/2.0.0.apk, named after latestVersion.
     */
    private static final String NEW_VERSION = "{\"code\":200,\"data\":{\"latestVersion\":\"2.0.0\",\"updateTime\":\"2026-12-15\",\"updateURL\":\"/update/api/v1/package\"}}";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Binds to a fixed loopback port rather than a random one, which the tests rely on for the
        // app's requests to arrive here.
        server.start(InetAddress.getByName("127.0.0.1"), 8080);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Screens.close();
        Await.resetApplication();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected network of the given type the active one. The update dialog checks
        // this type to decide whether the connection is Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static ApkUpdateDialog awaitDialog() {
        // Polls until the newest dialog is a showing update dialog, then returns it.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ApkUpdateDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionOnWifiDownloadsAndHandsPackageToInstaller() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The download directory is created beforehand so the package can be written into it.
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        server.enqueue(new MockResponse().setBody(NEW_VERSION));
        HomeActivity_ activity = Screens.launch();
        ApkUpdateDialog dialog = awaitDialog();
        assertEquals("发现新版本", text(dialog, R.id.apkUploadTitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.updateImmediateLay).getVisibility());
        // On Wi-Fi the dialog shows the immediate-update layout and hides the button row.
        assertEquals(View.GONE, dialog.findViewById(R.id.apkBtnLay).getVisibility());

        // 10000 zero bytes form the package body, and the saved file must match them byte for
        // byte.
        byte[] apk = new byte[10000];
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        dialog.findViewById(R.id.immediateUpdate).performClick();
        // The install intent marks the end of the download. It carries the package-archive type
        // and a URI from the app's file provider.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zennotec.yhy.bjyft.fileProvider", install.getData().getAuthority());
        assertEquals("正在下载：100%", text(dialog, R.id.apkDownPercent));
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/2.0.0.apk").toPath()));
        Stack<?> stack = ReflectionHelpers.getStaticField(ActivityManager.class, "stack");
        // Handing the package to the installer leaves ActivityManager's stack empty.
        assertTrue(stack.isEmpty());
        // The replies went out in queue order: the version check path with its court parameter
        // received NEW_VERSION, and the package path received the 10000 bytes.
        assertEquals("/update/api/v1/version/2?court=court1", server.takeRequest().getPath());
        assertEquals("/update/api/v1/package", server.takeRequest().getPath());
    }

    @Test
    public void newVersionOffWifiWarnsOffersWifiSettingsAndRetryAfterFailure() {
        network(ConnectivityManager.TYPE_MOBILE);
        server.enqueue(new MockResponse().setBody(NEW_VERSION));
        Screens.launch();
        ApkUpdateDialog dialog = awaitDialog();
        // Off Wi-Fi the dialog warns about mobile data and shows the button row.
        assertEquals("当前不是Wi-Fi网络，下载将消耗移动数据", text(dialog, R.id.apkUploadContent));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.apkBtnLay).getVisibility());

        dialog.findViewById(R.id.apkConnectWifi).performClick();
        // The Wi-Fi button opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // A 500 reply to the download puts the dialog into the interrupted state, with a retry
        // label on the immediate button.
        server.enqueue(new MockResponse().setResponseCode(500));
        dialog.findViewById(R.id.apkUploadUpload).performClick();
        Await.until(() -> "更新中断".equals(text(dialog, R.id.apkUploadTitle)));
        assertEquals("重新下载", text(dialog, R.id.immediateUpdate));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.updateImmediateLay).getVisibility());

        // a package cut off partway is a failure too, and no part of it is kept
        File apk = new File(Environment.getExternalStorageDirectory(), "download/2.0.0.apk");
        // The directory exists, so the file being absent after the cut-off shows the partial
        // package was deleted.
        apk.getParentFile().mkdirs();
        // 100000 bytes, with the connection dropped partway through the body.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100000]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        dialog.findViewById(R.id.immediateUpdate).performClick();
        // Right after the retry click the title shows a new version again, until the cut-off
        // brings back the interrupted title.
        assertEquals("发现新版本", text(dialog, R.id.apkUploadTitle));
        Await.until(() -> "更新中断".equals(text(dialog, R.id.apkUploadTitle)));
        assertFalse(apk.exists());
    }

    @Test
    public void configurationWithAnotherCodeShowsItsMessage() {
        // A version reply naming 1.0.0 is followed by a configuration reply with code 500, and the
        // app shows that reply's msg as a toast.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"latestVersion\":\"1.0.0\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"配置服务暂不可用\"}"));
        Screens.launch();
        Await.until(() -> "配置服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
