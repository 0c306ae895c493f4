/*
 * Runs SensorClient and LCDClient against in-process fakes of the device's sensor and screen
 * services. Each fake records every call it receives as a line in told, so the tests compare told
 * against the exact expected sequence. The sensor test also checks that events raised on a device
 * thread reach the listener on the main thread. The screen test follows a view capture from
 * request to stop, including a service answer that arrives after a stop.
 */
package com.selvovel.glass3.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;
import android.widget.TextView;

import com.selvovel.glass3.framework.hid.SensorClient;
import com.selvovel.glass3.framework.lcd.LCDClient;
import com.selvovel.glass3.framework.lcd.ScreenStatus;
import com.selvovel.glass3.framework.lcd.listener.IOnRequestCaptureListener;
import com.selvovel.glass3.sdk.hid.AcceleratorGyroAttribute;
import com.selvovel.glass3.sdk.hid.CompassAttribute;
import com.selvovel.glass3.sdk.hid.ISensorEventListener;
import com.selvovel.glass3.sdk.hid.ISensorServiceAIDL;
import com.selvovel.glass3.sdk.lcd.ICaptureWidgetRecordCallback;
import com.selvovel.glass3.sdk.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.sdk.lcd.LCDInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.Await;

/**
 * The display's sensor and screen clients against services that act as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayClientsTest {
    /**
     * The shared, ordered record of calls both fakes received. It is a copy-on-write list because
     * service callbacks can add to it from other threads.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        Await.resetApplication();
    }

    private class Sensors implements ISensorServiceAIDL {
        /**
         * The last listener passed to register. It is kept so the test can raise events through
         * it, and so unregister can check that it gets the same object back.
         */
        ISensorEventListener listener;

        @Override public IBinder asBinder() { return new Binder(); }
        @Override public AcceleratorGyroAttribute getAcceleratorGyroAttribute() { return new AcceleratorGyroAttribute(); }
        @Override public CompassAttribute getCompassAttribute() { return new CompassAttribute(); }
        @Override public boolean registerSensorLister(int type, ISensorEventListener l) { told.add("register " + type); listener = l; return true; }
        @Override public boolean unregisterSensorListener(ISensorEventListener l) { told.add("unregister " + (l == listener)); return true; }
        @Override public int setAcceleratorFSR(int fsr) { told.add("accelerator range " + fsr); return 0; }
        @Override public int setAcceleratorSwitch(boolean on) { told.add("accelerator " + on); return 0; }
        @Override public int setCompassSwitch(boolean on) { told.add("compass " + on); return 0; }
        /**
         * Returns -1 where the other setters return 0. The client reports false for it, as it does
         * for setRoll's 1, so only 0 counts as success.
         */
        @Override public int setGyroFSR(int fsr) { told.add("gyro range " + fsr); return -1; }
        @Override public int setGyroSwitch(boolean on) { told.add("gyro " + on); return 0; }
    }

    private class Screen implements ILCDServiceAIDL {
        /**
         * -1 means no capture. startCaptureScreen sets 0 for display 0 and 1 for any other
         * display, and the two running checks read this value.
         */
        int status = -1;
        ICaptureWidgetRecordCallback held;

        @Override public IBinder asBinder() { return new Binder(); }
        @Override public int setSwitch(boolean on) { told.add("screen " + on); return 0; }
        @Override public int setLuminance(int luminance) { told.add("luminance " + luminance); return 0; }
        @Override public int setRoll(int roll) { told.add("roll " + roll); return 1; }
        @Override public boolean mSyncScreenIsRunning() { return status == 0; }
        @Override public boolean mOverlayScreenIsRunning() { return status == 1; }
        @Override public LCDInfo getLCDInfo() { return new LCDInfo(); }
        @Override public int getCurrentScreenStatus() { return status; }
        @Override public void prepareCaptureWidget(ICaptureWidgetRecordCallback callback) {
            // after a stop, the answer waits until the test hands it over
            if (told.contains("stop capture")) {
                held = callback;
                return;
            }
            // Otherwise the fake answers at once with a new surface, so the client's success path
            // runs inside this call.
            try {
                callback.onPrepareCaptureWidgetRecordSuccessed(new Surface(new SurfaceTexture(0)));
            } catch (Exception e) {
                // Rethrown as an error so that a failing client callback fails the test instead of
                // being lost.
                throw new AssertionError(e);
            }
        }
        @Override public void startCaptureScreen(int displayId) { told.add("capture " + displayId); status = displayId == 0 ? 0 : 1; }
        /**
         * Every stop adds a told entry, which also makes prepareCaptureWidget hold any later
         * callback.
         */
        @Override public void stopWorkingCaptureScreen() { told.add("stop capture"); status = -1; }
    }

    @Test
    public void sensorListenersGetEventsOnMainThreadAndSettingsReachService() throws Exception {
        Sensors service = new Sensors();
        SensorClient client = new SensorClient(service);
        List<Thread> deliveredOn = new CopyOnWriteArrayList<>();
        com.selvovel.glass3.framework.hid.SensorListener listener = (type, x, y, z) -> deliveredOn.add(Thread.currentThread());
        assertTrue(client.registerSensorLister(SensorClient.SENSOR_TYPE_COMPASS | SensorClient.SENSOR_TYPE_ACCELERATOR, listener));
        assertTrue(client.registerSensorLister(SensorClient.SENSOR_TYPE_GYROSCOPE, listener));
        assertEquals(List.of("register 3", "register 7"), told);

        // Raises a gyroscope event from a separate thread, as the device service would.
        Thread device = new Thread(() -> {
            try {
                service.listener.onSensorChanged(SensorClient.SENSOR_TYPE_GYROSCOPE, 1, 2, 3);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        device.start();
        device.join();
        Await.until(() -> !deliveredOn.isEmpty());
        // The client hands events to the main looper, so the listener runs on the main looper's
        // thread rather than the device thread.
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));

        assertTrue(client.unregisterSensorListener(listener));
        assertTrue(client.setAcceleratorSwitch(true));
        assertTrue(client.setAcceleratorFSR(8));
        assertTrue(!client.setGyroFSR(2000));
        // Unregister got back the same listener object that was registered last.
        assertEquals(List.of("register 3", "register 7", "unregister true", "accelerator true", "accelerator range 8", "gyro range 2000"), told);
    }

    @Test
    public void screenSettingsStatusAndCaptureOfAViewGoThroughService() throws Exception {
        Screen service = new Screen();
        LCDClient client = new LCDClient(service);
        assertTrue(client.setSwitch(true));
        assertTrue(client.setLuminance(5));
        assertTrue(!client.setRoll(180));
        // status starts at -1, which the client reports as NONE.
        assertEquals(ScreenStatus.NONE, client.getCurrentScreenStatus());

        List<String> heard = new CopyOnWriteArrayList<>();
        TextView caption = new TextView(RuntimeEnvironment.getApplication());
        caption.setText("庭审");
        client.createCaptureScreen(RuntimeEnvironment.getApplication(), caption, new IOnRequestCaptureListener() {
            @Override public void onRequestCaptureSuccess() { heard.add("success"); }
            @Override public void onRequestCaptureFailed() { heard.add("failed"); }
            @Override public void onBeginCaptured() { heard.add("begin"); }
            @Override public void onStopCapturedWidget() { heard.add("stop"); }
        });
        // Waits for the start call. The client asked for display 1, which the fake turns into
        // status 1 and the client reports as OVERLAY_SCREEN.
        Await.until(() -> told.contains("capture 1"));
        assertEquals("success", heard.get(0));
        assertEquals(ScreenStatus.OVERLAY_SCREEN, client.getCurrentScreenStatus());
        assertTrue(client.overlayScreenIsRunning());

        client.stopCaptureScreen();
        // The stop callback can arrive later, so the test waits for it instead of checking right
        // away.
        Await.until(() -> heard.contains("stop"));
        assertEquals(ScreenStatus.NONE, client.getCurrentScreenStatus());
        assertEquals(List.of("screen true", "luminance 5", "roll 180", "capture 1", "stop capture"), told);

        // the service's answer to a request stopped meanwhile starts no capture
        client.createCaptureScreen(RuntimeEnvironment.getApplication(), caption);
        client.stopCaptureScreen();
        // Delivers the held answer late. Idling the main looper lets any posted work finish before
        // told is checked.
        service.held.onPrepareCaptureWidgetRecordSuccessed(new Surface(new SurfaceTexture(0)));
        ShadowLooper.idleMainLooper();
        // Only a second stop was added; the late answer started no second capture.
        assertEquals(List.of("screen true", "luminance 5", "roll 180", "capture 1", "stop capture", "stop capture"), told);
    }
}
