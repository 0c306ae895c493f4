/*
 * Drives the app's HomeActivity_ under Robolectric for screen tests. launch prepares the device,
 * builds the activity from the launcher intent and keeps its controller in a static field, and
 * close ends that same controller. showHearings and join step through login, the photo and the
 * hearing list, polling views and activity.currentState with Await.until. remove asserts that
 * dropping a fragment lets late replies arrive without any RxJava error.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.net.AppApi;
import app.socket.AndroidSocketClient;
import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.home.HomeActivity_;
import com.zennotec.yhy.bjyft.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Starts the app as the launcher does, with the permissions it asks for granted and storage mounted.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Static, so only the latest launched activity is tracked; close clears it, so calling close
     * twice ends the activity only once.
     */
    private static ActivityController<HomeActivity_> controller;

    public static HomeActivity_ launch() {
        Application app = RuntimeEnvironment.getApplication();
        // a device's shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots from an earlier test's storage folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Granting these up front makes the app's permission checks pass, so no request dialog is
        // involved.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // when launch returns.
        controller = Robolectric.buildActivity(HomeActivity_.class, launch).setup();
        return controller.get();
    }

    /**
     * Ends a test that went past login: the call, the socket and the token go, then the activity.
     */
    public static void leave(HomeActivity_ activity) {
        NemoSDK.getInstance().hangup();
        AndroidSocketClient.getInstance(activity).disconnect();
        AppApi.getInstance(activity).release();
    }

    /**
     * Takes a screen away at once, as its host does, before any reply can arrive, then lets the
     * replies come: one that throws would crash the app.
     */
    public static void remove(HomeActivity_ activity, Fragment screen) {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors RxJava cannot deliver, such as one raised after its subscriber was disposed, go
        // to this list instead of the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // commitNow removes the fragment at once, before Await.drain lets any pending reply be
            // delivered.
            activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
            Await.drain();
        } finally {
            // This is reset in finally so later code gets RxJava's default handling even if drain
            // throws.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(List.of(), crashes);
    }

    /**
     * Ends the launched activity as Android would, so that it stops listening.
     */
    public static void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // what the call layer still reports about this test's call arrives with no one listening
        Await.drain();
    }

    /**
     * Logs the seed's first user in through the login screen and passes the face check with a
     * photo, which leads to the hearing list.
     */
    public static void showHearings(HomeActivity_ activity) throws Exception {
        Await.until(() -> text(activity, R.id.phone).length() > 0);
        ((EditText) activity.findViewById(R.id.idCard)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.pwdEt)).setText("123456");
        click(activity, R.id.loginBtn);
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // hidden takePhoto view does not end the wait.
        Await.until(() -> activity.findViewById(R.id.takePhoto) != null && activity.findViewById(R.id.takePhoto).isShown());
        click(activity, R.id.takePhoto);
        // Robolectric records the camera intent started for a result instead of opening a camera.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Reads the private photo field of the fragment in R.id.content and writes one byte to
        // that file, so a non-empty file exists when the OK result arrives.
        File photo = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(R.id.content), "photo");
        Files.write(photo.toPath(), new byte[]{1});
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Await.until(() -> activity.currentState == 2 && activity.findViewById(R.id.meetList) != null);
    }

    /**
     * Taps the hearing at this position of the list and waits for its call to show a screen.
     */
    public static void join(HomeActivity_ activity, int index) {
        ListView list = activity.findViewById(R.id.meetList);
        // Needs index + 2 items, the header plus rows up to index; for index 0 the count must
        // exceed 1.
        Await.until(() -> list.getAdapter().getCount() > index + 1);
        // the pull-to-refresh header comes first
        list.performItemClick(null, index + 1, 0);
        Await.until(() -> activity.currentState == 4 || activity.currentState == 18 || activity.currentState == 9);
    }

    public static String text(HomeActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(HomeActivity_ activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
