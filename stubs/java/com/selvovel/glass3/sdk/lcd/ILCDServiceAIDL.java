/*
 * Stand-in (stubs/) for the head-worn display's screen service (AIDL), with the calls its client
 * makes. Results of the set calls are 0 on success; the screen status is -1 none, 0 the phone's
 * screen, 1 an overlay.
 */
package com.selvovel.glass3.sdk.lcd;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Unlike a generated AIDL interface, this has no Stub or asInterface to wrap a service's IBinder.
 */
public interface ILCDServiceAIDL extends IInterface {
    int setSwitch(boolean on) throws RemoteException;

    int setLuminance(int luminance) throws RemoteException;

    int setRoll(int roll) throws RemoteException;

    boolean mSyncScreenIsRunning() throws RemoteException;

    boolean mOverlayScreenIsRunning() throws RemoteException;

    LCDInfo getLCDInfo() throws RemoteException;

    int getCurrentScreenStatus() throws RemoteException;

    void prepareCaptureWidget(ICaptureWidgetRecordCallback callback) throws RemoteException;

    void startCaptureScreen(int displayId) throws RemoteException;

    void stopWorkingCaptureScreen() throws RemoteException;
}
