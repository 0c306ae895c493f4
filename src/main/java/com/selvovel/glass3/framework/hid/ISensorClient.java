/*
 * The contract for the display's motion and compass sensors. It offers attribute getters, listener
 * registration by sensor type, an on/off switch for each sensor, and full-scale range setters for
 * the accelerometer and gyro. Each registration, switch and setter returns a boolean result.
 */
package com.selvovel.glass3.framework.hid;

import com.selvovel.glass3.sdk.hid.AcceleratorGyroAttribute;
import com.selvovel.glass3.sdk.hid.CompassAttribute;

/**
 * The display's sensors as an app uses them.
 */
public interface ISensorClient {
    AcceleratorGyroAttribute getAcceleratorGyroAttribute();

    CompassAttribute getCompassAttribute();

    boolean registerSensorLister(int type, SensorListener sensorListener);

    boolean unregisterSensorListener(SensorListener sensorListener);

    boolean setAcceleratorFSR(int fsr);

    boolean setAcceleratorSwitch(boolean enable);

    boolean setCompassSwitch(boolean enable);

    boolean setGyroFSR(int fsr);

    boolean setGyroSwitch(boolean enable);
}
