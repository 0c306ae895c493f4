/*
 * Stand-in (stubs/) for the head-worn display's sensor service (AIDL), with the calls its client
 * makes. Results of the set calls are 0 on success.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Unlike a generated AIDL interface, this has no Stub or asInterface to wrap a service's IBinder.
 */
public interface ISensorServiceAIDL extends IInterface {
    AcceleratorGyroAttribute getAcceleratorGyroAttribute() throws RemoteException;

    CompassAttribute getCompassAttribute() throws RemoteException;

    boolean registerSensorLister(int type, ISensorEventListener listener) throws RemoteException;

    boolean unregisterSensorListener(ISensorEventListener listener) throws RemoteException;

    int setAcceleratorFSR(int fsr) throws RemoteException;

    int setAcceleratorSwitch(boolean enable) throws RemoteException;

    int setCompassSwitch(boolean enable) throws RemoteException;

    int setGyroFSR(int fsr) throws RemoteException;

    int setGyroSwitch(boolean enable) throws RemoteException;
}
