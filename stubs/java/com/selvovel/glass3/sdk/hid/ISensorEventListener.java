/*
 * Stand-in (stubs/) for the head-worn display's sensor service callback (AIDL): the client's
 * listener is a local Binder that the service calls.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISensorEventListener extends IInterface {
    void onSensorChanged(int type, int valueX, int valueY, int valueZ) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this has no onTransact, so remote calls never reach
     * onSensorChanged.
     */
    abstract class Stub extends Binder implements ISensorEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
