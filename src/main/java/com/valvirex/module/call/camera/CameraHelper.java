/*
 * Connects Android's orientation sensor to a CameraSource. It opens, pauses and closes the camera,
 * derives preview and video rotation from the camera's mounting angle and the display rotation,
 * and passes both to the source. open and resume enable the listener and push the rotation once;
 * pause, close and destroy disable it. After that, a sensor callback pushes again only when
 * auto-rotate is on and the display rotation differs from the last one seen.
 */
package com.valvirex.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.valvirex.sdk.otf.NemoSDK;

public class CameraHelper extends OrientationEventListener {

    /**
     * -1 matches no degree value, so the first rotationChanged call always reports a change.
     */
    private int lastRotation = -1;
    private CameraSource cameraSource;
    private Context context;


    public CameraHelper(Context context) {
        super(context);
        this.cameraSource = new CameraSource(context);
        this.context = context;
    }

    public static boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }



    /**
     * Scans every camera until one faces the given way; with zero cameras the result is false.
     */
    private static boolean hasCamera(int direction) {
        int count = Camera.getNumberOfCameras();

        Camera.CameraInfo info = new Camera.CameraInfo();
        boolean hasCamera = false;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (direction == info.facing) {
                hasCamera = true;
                break;
            }
        }
        return hasCamera;
    }

    /**
     * Records the new rotation as a side effect, so of repeated calls at the same display rotation
     * only the first returns true.
     */
    private boolean rotationChanged() {
        L.i("CameraHelper", "needNotification called");
        int rotation = getDisplayRotation(context);
        if (rotation != this.lastRotation) {

            this.lastRotation = rotation;

            return true;
        }
        return false;
    }


    /**
     * Maps the display rotation index to degrees: 1, 2 and 3 give 90, 180 and 270, index 0 gives 0
     * or 90 depending on the SDK mode, and any other value gives 0.
     */
    protected int getDisplayRotation(Context context) {
        WindowManager manager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = manager.getDefaultDisplay().getRotation();
        int degree = 0;
        // without portrait-landscape mode, rotation 0 is also treated as 90 degrees
        if (NemoSDK.getInstance().isPortraitLandscape()) {
            L.i("CameraHelper", "print getDisplayRotation-->true");
            switch (rotation) {
                case 1:
                    degree = 90;
                    break;
                case 2:
                    degree = 180;
                    break;
                case 3:
                    degree = 270;
                    break;
            }
        } else {
            L.i("CameraHelper", "print getDisplayRotation-->false");
            switch (rotation) {
                case 0:
                case 1:
                    degree = 90;
                    break;
                case 2:
                    degree = 180;
                    break;
                case 3:
                    degree = 270;
                    break;
            }

        }
        return degree;
    }

    /**
     * Preview rotation. The front case is mirrored: mounting 270 at display 180 gives
     * (270+180)%360=90, then (360-90)%360=270. A back camera mounted at 90 with display 180 gives
     * (90-180+360)%360=270. If reading camera info fails, the default info reads as a back camera
     * at 0.
     */
    protected int getCameraRotation(Context context, int cameraId) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();

        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }

        int displayRotation = getDisplayRotation(context);

        int degrees;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int rotation = (info.orientation + displayRotation) % 360;
            degrees = (360 - rotation) % 360;
        } else {  // back-facing
            int rotation = (info.orientation - displayRotation + 360) % 360;
            degrees = rotation;
        }

        return degrees;
    }

    /**
     * Prefers the front camera and opens nothing when neither facing exists.
     */
    public void selectDefaultCamera() {
        if (hasFrontCamera()) {
            L.i("CameraHelper", "isFrontCamera. cameraId7===0");
            open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else if (hasBackCamera()) {
            L.i("CameraHelper", "isFrontCamera. cameraId7===1");
            open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    /**
     * The id is applied only when it equals the SDK's default camera id; otherwise the source
     * opens with the id it already holds. Orientation is pushed right after opening because the
     * listener only reacts to later changes.
     */
    public void open(int cameraId) {
        if (cameraId == NemoSDK.defaultCameraId()) {
            cameraSource.setCameraId(cameraId);
        }
        L.i("CameraHelper", "open called");
        cameraSource.open();
        enable();
        sendOrientationEvent();
    }

    public void requestVideoStream(String sourceId, int width, int height, float localFrameRate) {
        // Truncates toward zero; for example, 29.97 becomes 29.
        int localFrateRate = Float.valueOf(localFrameRate).intValue();
        L.i("CameraHelper", "requestVideoStream called" + ", localSourceId=" + sourceId + ",localWidth=" + width + ",localHeight=" + height + ",localFrameRate=" + localFrateRate);
        cameraSource.requestVideoStream(sourceId, width, height, localFrateRate);

    }

    /**
     * Computes the video rotation for the current camera.
     */
    protected int getVideoRotation(Context context) {
        // Unlike getCameraRotation, the front case is not mirrored: mounting 270 at display 180
        // gives 90 here, against 270 for the preview. Back camera mounted at 90 with display 180:
        // (360-180+90)%360=270.
        Camera.CameraInfo info =
                new Camera.CameraInfo();

        try {
            Camera.getCameraInfo(this.cameraSource.getCameraId(), info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }

        int displayRotation = getDisplayRotation(context);

        int degrees;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + displayRotation) % 360;
        } else {
            degrees = (360 - displayRotation + info.orientation) % 360;
        }
        return degrees;
    }

    public void switchCamera(int cameraId) {
        L.i("CameraHelper", "switchCamera called");
        cameraSource.switchCamera(cameraId);
    }

    public void close() {
        L.i("CameraHelper", "close called");
        cameraSource.close();
        disable();
    }

    public void muteCamera() {
        L.i("CameraHelper", "mute camera called");
        cameraSource.mute();
    }

    public void unmuteCamera() {
        L.i("CameraHelper", "unmute camera called");
        cameraSource.unmute();

    }

    /**
     * Disables the listener first so that no orientation callback reaches the source while it is
     * torn down.
     */
    public void destroy() {
        L.i("CameraHelper", "destroy called");
        disable();
        cameraSource.destroy();
        cameraSource.close();
    }

    /**
     * Runs the same sequence as open, but keeps the source's current camera id.
     */
    public void resume() {
        cameraSource.open();
        enable();
        sendOrientationEvent();
    }

    public void pause() {
        cameraSource.close();
        disable();
    }

    /**
     * Both angles come from the source's current camera id and the live display rotation;
     * lastRotation is not updated here.
     */
    public void sendOrientationEvent() {
        int displayDegree = getCameraRotation(context,cameraSource.getCameraId());
        int videoDegree = getVideoRotation(context);
        L.i(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", displayDegree, videoDegree));
        this.cameraSource.setOrientation(displayDegree, videoDegree);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        L.i("CameraHelper", "onOrientationChanged called, orientation=" + orientation);

        //值为OEN时，返回该值，旋转角度未知，忽略
        if (ORIENTATION_UNKNOWN == orientation) {
            return;
        }

        // Auto-rotate reads as 0 when the setting is missing. While it is off, rotation is never
        // re-sent and lastRotation stays unchanged.
        if (1 == Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
            if (rotationChanged()) {
                sendOrientationEvent();
            }
        }

    }
}
