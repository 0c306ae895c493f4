/*
 * Stand-in (stubs/) for the camera capture source that feeds the call engine. No camera is
 * opened: it keeps the camera it is switched to, so the call layer's camera handling can run here.
 */
package com.valvirex.module.call.camera;

import android.content.Context;
import android.log.L;

public class CameraSource {
    private int cameraId;

    public CameraSource(Context context) {
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void open() {
    }

    public void close() {
    }

    public void destroy() {
    }

    public void switchCamera(int cameraId) {
        L.i("CameraSource", "switch to camera " + cameraId);
        this.cameraId = cameraId;
    }

    public void mute() {
    }

    public void unmute() {
    }

    public void requestVideoStream(String sourceId, int width, int height, int frameRate) {
        L.i("CameraSource", "video stream " + sourceId + " " + width + "x" + height + "@" + frameRate);
    }

    public void setOrientation(int displayDegree, int videoDegree) {
    }
}
