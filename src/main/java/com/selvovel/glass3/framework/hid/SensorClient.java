/*
 * Wraps a remote sensor service behind a binder and turns its status codes and RemoteExceptions
 * into boolean or null results. Every call first checks that the service reference is set and its
 * binder is alive, so a dead service gives false or null without a remote call. Registration keeps
 * one binder stub per SensorListener in a concurrent map, and each stub reposts sensor events to
 * the main thread. release or unregisterSensorListener later hand those same stubs back to the
 * service. The map also stores each listener's sensor mask, so a later registration can widen it.
 */
package com.selvovel.glass3.framework.hid;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.selvovel.glass3.sdk.hid.AcceleratorGyroAttribute;
import com.selvovel.glass3.sdk.hid.CompassAttribute;
import com.selvovel.glass3.sdk.hid.ISensorEventListener;
import com.selvovel.glass3.sdk.hid.ISensorServiceAIDL;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SensorClient implements ISensorClient {

    /**
     * Sensor types are single bits so they combine with OR: compass and gyroscope together is 1 |
     * 4 = 5, and all three is 7.
     */
    public static final int SENSOR_TYPE_COMPASS = 1;
    public static final int SENSOR_TYPE_ACCELERATOR = 2;
    public static final int SENSOR_TYPE_GYROSCOPE = 4;

    private ISensorServiceAIDL mISensorServiceAIDL;
    private Handler mUIHandler;
    /**
     * Keyed by the caller's listener, holding the one stub registered for it and its combined
     * sensor mask.
     */
    private ConcurrentMap<SensorListener, SensorInfo> mSensorList;

    public SensorClient(ISensorServiceAIDL mISensorServiceAIDL) {
        // Bound to the main looper, so callbacks posted here run on the main thread whichever
        // thread built this client.
        mUIHandler = new Handler(Looper.getMainLooper());
        mSensorList = new ConcurrentHashMap<>();
        this.mISensorServiceAIDL = mISensorServiceAIDL;
    }

    /**
     * 获取加速计参数
     * @return AcceleratorGyroAttribute
     */
    @Override
    public AcceleratorGyroAttribute getAcceleratorGyroAttribute() {
        // The binder may have died since connection; checking isBinderAlive first returns null
        // without attempting the call, and a RemoteException during the call also yields null.
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return null;
        try {
            return mISensorServiceAIDL.getAcceleratorGyroAttribute();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指南针参数
     * @return CompassAttribute
     */
    @Override
    public CompassAttribute getCompassAttribute() {
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return null;
        try {
            return mISensorServiceAIDL.getCompassAttribute();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册传感器监听
     * @param type      SENSOR_TYPE_COMPASS   1 指南针
     *                  SENSOR_TYPE_ACCELERATOR  2 加速计
     *                  SENSOR_TYPE_GYROSCOPE   4 陀螺仪
     *                  可通过位运算叠加，例如3是 两种一起0000 0011 （3） = 0000 0010(2) | 0000 0001(1)
     * @param sensorListener
     * @return true为成功，false为失败
     */
    @Override
    public boolean registerSensorLister(int type, SensorListener sensorListener) {
        // A null or dead service returns false before the map is touched, so no entry is added.
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return false;
        try {
            ISensorEventListener.Stub sensorEventListener = null;
            int allType = type;
            // A first registration creates a new stub and stores it with the requested mask; a
            // repeat registration reuses the stored stub, so the service keeps seeing the same
            // listener object.
            if (!mSensorList.containsKey(sensorListener)) {
                sensorEventListener = new ISensorEventListener.Stub() {
                    @Override
                    public void onSensorChanged(final int type, final int valueX, final int valueY, final int valueZ) {
                        // Events arrive on a binder thread; posting to the main-thread handler
                        // delivers them to the caller's listener on the main thread, in arrival
                        // order.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (sensorListener != null)
                                    sensorListener.onSensorChanged(type, valueX, valueY, valueZ);
                            }
                        });
                    }
                };
                // The entry goes in before the remote call returns, so unregisterSensorListener
                // can find this stub whatever the service answers.
                mSensorList.put(sensorListener, new SensorInfo(sensorEventListener, type));
            } else {
                sensorEventListener = mSensorList.get(sensorListener).sensorEventListener;
                // The stored mask takes every new bit. For example, stored 1 with type 2 gives 3,
                // and stored 3 with type 4 or 5 gives 7. A stored 7, or a stored 3 with type 1,
                // stays unchanged.
                int currentType = mSensorList.get(sensorListener).type;
                //已注册的type为单一类型，或为两种类型且入参为第三种类型
                if (currentType == SENSOR_TYPE_ACCELERATOR || currentType == SENSOR_TYPE_COMPASS || currentType == SENSOR_TYPE_GYROSCOPE
                        || currentType == (SENSOR_TYPE_ACCELERATOR | SENSOR_TYPE_COMPASS) && type == SENSOR_TYPE_GYROSCOPE
                        || currentType == (SENSOR_TYPE_GYROSCOPE | SENSOR_TYPE_COMPASS) && type == SENSOR_TYPE_ACCELERATOR
                        || currentType == (SENSOR_TYPE_ACCELERATOR | SENSOR_TYPE_GYROSCOPE) && type == SENSOR_TYPE_COMPASS) {
                    // 与入参的type进行叠加
                    allType = currentType | type;
                } else {
                    // 保持已注册的type, with any bit the type adds
                    allType = currentType | type;
                }
                // The SensorInfo is changed in place, so the map keeps the same entry with the
                // widened mask.
                mSensorList.get(sensorListener).type = allType;
            }
            // The full merged mask is sent, not only the new bits, together with the stub that
            // belongs to this listener.
            return mISensorServiceAIDL.registerSensorLister(allType, sensorEventListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unregisters every stored stub while the binder is alive, then clears the map in all cases. A
     * RemoteException on one stub is printed and the loop moves on to the next, and a dead binder
     * skips the remote calls but the map is still emptied.
     */
    public void release(){
        if (mSensorList != null) {
            Iterator<Map.Entry<SensorListener, SensorInfo>> iter = mSensorList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<SensorListener, SensorInfo> entry = iter.next();
                ISensorEventListener.Stub stub = entry.getValue().sensorEventListener;
                try {
                    if (mISensorServiceAIDL != null && mISensorServiceAIDL.asBinder().isBinderAlive())
                        mISensorServiceAIDL.unregisterSensorListener(stub);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mSensorList.clear();
        }
    }

    /**
     * 设置加速计最大值
     * @param fsr
     * @return true为成功，false为失败
     */
    @Override
    public boolean setAcceleratorFSR(int fsr){
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return false;
        try {
            // The service reports success as 0; any other code, a dead binder or a RemoteException
            // gives false.
            if (mISensorServiceAIDL.setAcceleratorFSR(fsr) == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置加速计功能是否启动
     * @param enable
     * @return true为成功，false为失败
     */
    @Override
    public boolean  setAcceleratorSwitch(boolean enable){
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return false;
        try {
            if (mISensorServiceAIDL.setAcceleratorSwitch(enable) == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置指南针功能是否打开
     * @param enable
     * @return true为成功，false为失败
     */
    @Override
    public boolean setCompassSwitch(boolean enable){
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return false;
        try {
            if (mISensorServiceAIDL.setCompassSwitch(enable) == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置陀螺仪最大值
     * @param fsr
     * @return true为成功，false为失败
     */
    @Override
    public boolean setGyroFSR(int fsr){
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return false;
        try {
            if (mISensorServiceAIDL.setGyroFSR(fsr) == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置陀螺仪资源开关
     * @param enable
     * @return true为成功，false为失败
     */
    @Override
    public boolean setGyroSwitch(boolean enable){
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return false;
        try {
            if (mISensorServiceAIDL.setGyroSwitch(enable) == 0) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除传感器监听
     * @param sensorListener
     * @return true为成功，false为失败
     */
    @Override
    public boolean unregisterSensorListener(SensorListener sensorListener) {
        // A dead binder returns false here and leaves the listener's entry in the map.
        if (mISensorServiceAIDL == null || !mISensorServiceAIDL.asBinder().isBinderAlive()) return false;
        try {
            // An unknown listener returns false without a remote call. A known one is removed from
            // the map before the service is asked, so it is gone locally even if the remote call
            // throws.
            if (mSensorList.containsKey(sensorListener)) {
                //删除map中的值
                ISensorEventListener.Stub stub = mSensorList.remove(sensorListener).sensorEventListener;
                //删除AIDL中注册的值
                return mISensorServiceAIDL.unregisterSensorListener(stub);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    //用于保存不同传感器的事件监听器和不同的类型值
    private static class SensorInfo {
        /**
         * The binder stub handed to the service for this listener; the same instance is reused for
         * re-registration and for unregistering.
         */
        ISensorEventListener.Stub sensorEventListener;
        /**
         * Combined mask of sensor type bits, widened by each repeat registration.
         */
        int type;

        public SensorInfo(ISensorEventListener.Stub sensorEventListener, int type) {
            this.sensorEventListener = sensorEventListener;
            this.type = type;
        }
    }
}
