package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.zennotec.home.HomeActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Starts the app as the launcher does, with the permissions it asks for granted and storage mounted.
 */
public final class Screens {
    private Screens() {
    }

    public static HomeActivity_ launch() {
        Application app = RuntimeEnvironment.getApplication();
        // a device's shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots from an earlier test's storage folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(HomeActivity_.class, launch).setup().get();
    }

    public static String text(HomeActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(HomeActivity_ activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
