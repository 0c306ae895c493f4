/*
 * Returns a directory with the given name under the external storage root, creating it if needed,
 * when storage is mounted and the write permission is granted. Otherwise, or if the directory
 * cannot be created, it returns the app's internal files directory.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class ExternalDirs {

    public static File getDir(Context context, String name) {
        File file = null;
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (hasStoragePermission(context)) {
                file = new File(Environment.getExternalStorageDirectory(), name);
            }
        }
        if (file == null || (!file.exists() && !file.mkdirs())) {
            file = context.getFilesDir();
        }
        return file;
    }


    private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
