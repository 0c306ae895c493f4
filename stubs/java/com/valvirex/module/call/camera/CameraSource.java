/*
 * Stand-in (stubs/) for the camera capture source that feeds the call engine. No camera is
 * opened: it keeps the state it is put in, so the call layer's camera handling can run here.
 */
package com.valvirex.module.call.camera;

import android.content.Context;
import android.log.L;

public class CameraSource {
    private int cameraId;
    private boolean opened;
    private boolean muted;
    private int displayDegree;
    private int videoDegree;

    public CameraSource(Context context) {
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void open() {
        opened = true;
    }

    public void close() {
        opened = false;
    }

    public void destroy() {
        opened = false;
    }

    public void switchCamera(int cameraId) {
        L.i("CameraSource", "switch to camera " + cameraId);
        this.cameraId = cameraId;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public void requestVideoStream(String sourceId, int width, int height, int frameRate) {
        L.i("CameraSource", "video stream " + sourceId + " " + width + "x" + height + "@" + frameRate);
    }

    public void setOrientation(int displayDegree, int videoDegree) {
        this.displayDegree = displayDegree;
        this.videoDegree = videoDegree;
    }
}
