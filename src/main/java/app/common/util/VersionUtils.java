/*
 * Looks up the running app's PackageInfo through the BaseApplication instance and exposes its
 * version name and code. If the package lookup fails, it returns a default value instead of
 * throwing.
 */
package app.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ui.BaseApplication;

/**
 * The app's version, read from its package info.
 */
public class VersionUtils {

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        BaseApplication app = BaseApplication.getInstance();
        // Flags 0 asks for the basic info, which already holds both version fields.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    }

    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is swallowed, and the caller gets a name of length zero.
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Zero stands for an unknown code when the lookup fails.
            return 0;
        }
    }
}
