/*
 * Stand-in (stubs/) for the head-worn display's screen service callback (AIDL) on a capture
 * request: a local Binder that the service calls.
 */
package com.selvovel.glass3.sdk.lcd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

public interface ICaptureWidgetRecordCallback extends IInterface {
    void onPrepareCaptureWidgetRecordFailed() throws RemoteException;

    void onPrepareCaptureWidgetRecordSuccessed(Surface surface) throws RemoteException;

    void onBeginCaptured() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this has no onTransact, so remote calls never reach these
     * callbacks.
     */
    abstract class Stub extends Binder implements ICaptureWidgetRecordCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
