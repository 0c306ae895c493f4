/*
 * Declares the client side of LCD control: power, brightness and rotation setters that report
 * success as a boolean. It also declares two ways to start screen capture, one with an overlay
 * view shown on a separate display and one capturing the same screen, along with stopping capture
 * and queries for the running mode and LCD information.
 */
package com.selvovel.glass3.framework.lcd;

import android.content.Context;
import android.os.RemoteException;
import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.framework.lcd.listener.IOnRequestCaptureListener;
import com.selvovel.glass3.sdk.lcd.LCDInfo;

public interface ILCDClient {

    /**设置LCD开关
     */
    boolean setSwitch(boolean on);

    /**设置屏幕亮度
     */
    boolean setLuminance(int luminance);

    /**设置屏幕翻转
     */
    boolean setRoll(int roll);

    /** 申请拆屏录屏
     * <p>请求录屏，请求成功会启动录屏，录屏的视图是overlayView视图</p>
     * @param overlayView： 拆屏录屏的视图
     * @throws RemoteException
     */
    void createCaptureScreen(Context context, View overlayView) throws RemoteException;
    /**
     * Overload that also takes a listener for the outcome of the capture request.
     */
    void createCaptureScreen(Context context, View overlayView, IOnRequestCaptureListener l) throws RemoteException;

    /** 申请同屏录屏
     * @throws RemoteException
     */
    void createCaptureScreen(Context context) throws RemoteException;

    /** 停止录屏
     *
     */
    void stopCaptureScreen();

    /** 当前开启的是否是同屏录屏
     */
    boolean syncScreenIsRunning();

    /** 当前开启的是否是拆屏录屏
     */
    boolean overlayScreenIsRunning();

    /** 获取LCD屏的相关信息
     */
    LCDInfo getLCDInfo();
    /**
     * Reports which capture mode is active as a ScreenStatus value.
     */
    ScreenStatus getCurrentScreenStatus();
    Surface getSurface();
}
