/*
 * Callbacks for a capture request's outcome and for its start and stop; DisplayUtils calls the
 * failure one.
 */
package com.selvovel.glass3.framework.lcd.listener;

/**
 * How a request to show a view on the display goes.
 */
public interface IOnRequestCaptureListener {
    void onRequestCaptureSuccess();

    void onRequestCaptureFailed();

    void onBeginCaptured();

    void onStopCapturedWidget();
}
