/*
 * Holds app-wide session state (user, config, call flag) and starts and stops NemoSDK. initSdk
 * builds SDK settings from an app id and server host and starts the SDK only in the app's main
 * process; the sdkInitialized flag makes it run at most once. The crash handler reads inCall,
 * which other threads may set, so it can hang up an active call before shutting the SDK down.
 */
package com.zennotec.application;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import app.App;
import app.log.FileLogger;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.Settings;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.model.home.ConfigData;
import com.zennotec.model.home.User;

public class NemoApplication extends App {
    public boolean sdkInitialized = false;
    /**
     * Volatile so the crash handler, running on whichever thread failed, sees the latest value.
     */
    public volatile boolean inCall = false;
    public User user;
    public ConfigData configData;

    /**
     * Casts the instance kept by App; throws if no application instance has been stored yet.
     */
    public static NemoApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please AndroidManifest. XML configuration WidgetApplication or subclass");
        } else {
            return  (NemoApplication) instance ;
        }
    }

    public void initSdk(String appId, String serverHost) {
        if (this.sdkInitialized) return;
        Settings settings;
        // Returns before the flag is set, so an empty id or host leaves a later call free to try
        // again.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverHost)) return;
        // An exact string match on one host uses app-id-only settings; any other host is reduced
        // through CommonUtils.getHost first.
        if(serverHost.equals("https://cloud.xylink.com")){
            settings = new Settings(appId);
        }else{
            settings = new Settings(appId, CommonUtils.getHost(serverHost));
        }
        settings.setDefaultCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        int pid = android.os.Process.myPid();
        // Stays empty if no running process matches this pid, and then the SDK is not started.
        String processName = "";
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        // Initialize the SDK only in the main process
        if (processName.equals(getPackageName())) {
            NemoSDK.getInstance().init(this, settings);
        }
        // Set even in non-main processes, so those processes never start the SDK on a later call.
        this.sdkInitialized = true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        FileLogger.getInstance().logThrowable(e);
        // Hangs up before shutdown so the call is ended while the SDK is still running; the parent
        // handler then takes over.
        if (this.inCall) {
            NemoSDK.getInstance().hangup();
        }
        NemoSDK.getInstance().shutdown();
        super.uncaughtException(t, e);

    }
}
