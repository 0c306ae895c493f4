/*
 * Application base that keeps the first created instance for global access, starts FileLogger and
 * makes itself the handler for uncaught exceptions.
 */
package ui;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.log.FileLogger;

public class BaseApplication extends Application implements Thread.UncaughtExceptionHandler {
    protected static BaseApplication instance;

    public static BaseApplication getInstance() {
        // Throws when onCreate has not yet stored an instance.
        if (instance == null) {
            throw new RuntimeException("Please AndroidManifest. XML configuration WidgetApplication or subclass");
        }
        return instance;
    }

    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        // Stays empty when the package lookup fails, and the failure is logged.
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	FileLogger.getInstance().logCrash(e);
        }
        return versionName;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
        FileLogger.getInstance().init();
        Thread.setDefaultUncaughtExceptionHandler(this);//这一行是捕获异常的
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs the throwable and then ends the whole process, so no thread survives an uncaught
        // error.
        FileLogger.getInstance().logThrowable(ex);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
