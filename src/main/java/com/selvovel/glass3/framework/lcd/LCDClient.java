/*
 * Implements the LCD client over a remote LCD service. Setters and queries pass straight through,
 * turning a 0 status into true and a RemoteException into false, null or ScreenStatus.NONE.
 * Capture work goes to a private helper that keeps the presentation, the virtual display, the
 * listener and a request counter, all shared by its callbacks. Overlay capture asks the service to
 * prepare a surface, builds a virtual display on it, shows the overlay view as a presentation on
 * the main thread, then asks the service to capture that display. Same-screen capture just starts
 * capture on display 0.
 */
package com.selvovel.glass3.framework.lcd;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.framework.lcd.listener.IOnRequestCaptureListener;
import com.selvovel.glass3.framework.lcd.utils.DisplayUtils;
import com.selvovel.glass3.framework.lcd.widget.GlxssPresentation;
import com.selvovel.glass3.sdk.lcd.ICaptureWidgetRecordCallback;
import com.selvovel.glass3.sdk.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.sdk.lcd.LCDInfo;

public class LCDClient implements ILCDClient{

    private final static String TAG = LCDClient.class.getSimpleName();

    public static final int MODE_DISPLAY_EXTEND = 0x1;
    public static final int MODE_DISPLAY_SAME_SCREEN = 0x2;

    private ILCDServiceAIDL mIlcdServiceAIDL;
    private GlxssWidgetHelper mGlxssHelper;

    public LCDClient(ILCDServiceAIDL ilcdServiceAIDL) {
        this.mIlcdServiceAIDL = ilcdServiceAIDL;
        mGlxssHelper = new GlxssWidgetHelper(ilcdServiceAIDL);

    }

    @Override
    public boolean setSwitch(boolean on){
        // Only a null service is checked here; a dead binder surfaces as a RemoteException from
        // the call, which gives false.
        if (mIlcdServiceAIDL == null) return false;
        try {
            int result = mIlcdServiceAIDL.setSwitch(on);
            return result == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setLuminance(int luminance){
        if (mIlcdServiceAIDL == null) return false;
        try {
            int result = mIlcdServiceAIDL.setLuminance(luminance);
            return result == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setRoll(int roll){
        if (mIlcdServiceAIDL == null) return false;
        try {
            int result = mIlcdServiceAIDL.setRoll(roll);
            return result == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized on this client, so calls through its capture start, stop and release methods
     * run one at a time.
     */
    @Override
    public synchronized void createCaptureScreen(Context context, View overlayView) throws RemoteException {
        if(mGlxssHelper != null) {
            mGlxssHelper.captureScreen(context, overlayView);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context, View overlayView,
                                                 IOnRequestCaptureListener l) throws RemoteException {
        if(mGlxssHelper != null) {
            mGlxssHelper.captureScreen(context, overlayView, l);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context) throws RemoteException {
        if(mGlxssHelper != null) {
            mGlxssHelper.createCaptureScreen(context);
        }
    }

    @Override
    public synchronized void stopCaptureScreen() {
        if(mGlxssHelper != null) {
            mGlxssHelper.stopCaptureScreen();
        }
    }

    @Override
    public synchronized boolean syncScreenIsRunning() {
        if(mIlcdServiceAIDL == null) return false;
        try {
            return mIlcdServiceAIDL.mSyncScreenIsRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean overlayScreenIsRunning() {
        if(mIlcdServiceAIDL == null) return false;
        try {
            return mIlcdServiceAIDL.mOverlayScreenIsRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public LCDInfo getLCDInfo() {
        if(mIlcdServiceAIDL == null) return null;
        try {
            return mIlcdServiceAIDL.getLCDInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ScreenStatus getCurrentScreenStatus() {
        if(mIlcdServiceAIDL == null) {
            return ScreenStatus.NONE;
        }
        int status = -1;
        try {
            // Status codes map -1 to NONE, 0 to SYNC_SCREEN and 1 to OVERLAY_SCREEN; any other
            // code, such as 2, and a RemoteException fall through to NONE.
            status = mIlcdServiceAIDL.getCurrentScreenStatus();
            if(status == -1) return ScreenStatus.NONE;
            else if(status == 0) return ScreenStatus.SYNC_SCREEN;
            else if(status == 1) return ScreenStatus.OVERLAY_SCREEN;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ScreenStatus.NONE;
    }

    @Override
    public Surface getSurface() {

        return null;
    }

    /**
     * 释放录屏用的Presentation和虚拟显示
     */
    public synchronized void release() {
        // Tears down only the local presentation and virtual display; unlike stopCaptureScreen, it
        // neither tells the service to stop nor notifies a listener.
        if(mGlxssHelper != null) {
            mGlxssHelper.releaseCaptureDisplay();
        }
    }

    /** AIDL, 包装类
     *
     */
    private final static class GlxssWidgetHelper {
        /**
         * Listener from the latest overlay captureScreen call. The failed, begin and stop
         * callbacks report through it, while the prepare-success path uses the listener captured
         * with its own request.
         */
        private IOnRequestCaptureListener mListener;
        private ILCDServiceAIDL mLCDService;
        /**
         * Display id passed to startCaptureScreen: 1 for overlay capture, set by captureScreen,
         * and 0 for same-screen capture, set by syncScreen.
         */
        private int mDisplayId = 1;
        private Handler mHandler;
        /**
         * Application context from the latest capture call, used to build the virtual display and
         * the presentation.
         */
        private Context mContext;

        public GlxssWidgetHelper(ILCDServiceAIDL lcdService) {
            mHandler = new Handler(Looper.getMainLooper());
            this.mLCDService = lcdService;
        }

        private void captureScreen(Context context, View overlayView) throws RemoteException {
            captureScreen(context, overlayView, null);
        }

        private void captureScreen(Context context, final View overlayView, final IOnRequestCaptureListener l) throws RemoteException {
            // A null context or view returns without notifying anyone.
            if (context == null || overlayView == null) return;
            this.mListener = l;
            // The application context is kept rather than the passed one, so the helper does not
            // hold on to an activity.
            mContext = context.getApplicationContext();
            mDisplayId = 1;
            if (mLCDService == null || !mLCDService.asBinder().isBinderAlive()) return;
            // Locks on the helper class, so overlay display setup runs one call at a time across
            // every helper instance.
            synchronized (GlxssWidgetHelper.class) {
                createVirtualDisplay(overlayView, l);
            }
        }

        private GlxssPresentation mPresentation;
        private VirtualDisplay mVirtualDisplay;
        // Counts capture requests and stops; a prepare callback of an earlier one is ignored.
        private volatile int mCaptureRequest;
        private void createVirtualDisplay(final View overlayView, final IOnRequestCaptureListener l) throws RemoteException {
            // Any presentation and display from an earlier request are torn down before the new
            // request number is taken.
            releaseCaptureDisplay();
            // This request's number is captured for the callbacks. For example, if a stop raises
            // the counter from 3 to 4, a success callback holding 3 returns early.
            final int request = ++mCaptureRequest;
            if (mLCDService == null || !mLCDService.asBinder().isBinderAlive()) return;
            // The service answers on a binder thread through one of the callbacks below; each
            // listener call there is posted to the main-thread handler.
            mLCDService.prepareCaptureWidget(new ICaptureWidgetRecordCallback.Stub() {
                @Override
                public void onPrepareCaptureWidgetRecordFailed() throws RemoteException {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onRequestCaptureFailed();
                            }
                        }
                    });
                }

                @Override
                public void onPrepareCaptureWidgetRecordSuccessed(final Surface surface) throws RemoteException {
                    if (request != mCaptureRequest) return;
                    // A null surface counts as failure and is reported to this request's listener.
                    if (surface == null) {
                        Log.d("---tag---","prepare capture failed ");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onRequestCaptureFailed();
                                }
                            }
                        });
                    } else {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onRequestCaptureSuccess();
                                }
                            }
                        });

                        Log.d("---tag---","prepare capture successed ,create display");

                        // The virtual display is built on the binder thread, but the presentation,
                        // which is a dialog, is created and shown in the main-thread post below.
                        mVirtualDisplay = DisplayUtils.getVirtualDisplay(mContext, surface, l);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because a stop or a newer request may have arrived
                                // between the post and this run.
                                if (request != mCaptureRequest) return;
                                mPresentation = DisplayUtils.createPresentation(mContext, overlayView, mVirtualDisplay);
                                if(mPresentation != null) {
                                    Log.d("---tag---","show presentation dialog");
                                    mPresentation.show();
                                    // Capture is started only after the presentation is showing on
                                    // the virtual display.
                                    if (mLCDService == null || !mLCDService.asBinder().isBinderAlive()) return;
                                    try {
                                        Log.d("---tag---","call lcdClient#startCaptureScreen.......end ");
                                        // mDisplayId is 1 here unless syncScreen has run since
                                        // captureScreen set it.
                                        mLCDService.startCaptureScreen(mDisplayId);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        // No capture runs: the overlay goes and l hears of it.
                                        releaseCaptureDisplay();
                                        if (l != null) {
                                            l.onRequestCaptureFailed();
                                        }
                                    }
                                }

                            }
                        });

                    }
                }

                @Override
                public void onBeginCaptured() throws RemoteException {
                    Log.d("---tag---","begin capture screen.......end ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onBeginCaptured();
                            }
                        }
                    });
                }

            });
        }

        private void releaseCaptureDisplay() {
            // The presentation is dismissed before its display is released. Fields are nulled
            // after teardown, so a second call does nothing, and an exception from the display
            // release is printed and swallowed.
            if(mPresentation != null) {
                mPresentation.dismiss();
                Log.d("---tag---","Presentation dismiss()");
                mPresentation = null;
            }
            try{
                if(mVirtualDisplay != null) {
                    Log.d("---tag---","release virtual display");
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void syncScreen() throws RemoteException {
            // Same-screen capture uses display 0 and needs no presentation or virtual display.
            mDisplayId = 0;
            if (mLCDService == null || !mLCDService.asBinder().isBinderAlive()) return;
            mLCDService.startCaptureScreen(0);
        }

        public void createCaptureScreen(Context context) throws RemoteException {
            // The context must be non-null here; unlike captureScreen, no listener is stored or
            // notified on this path.
            mContext = context.getApplicationContext();
            syncScreen();
        }

        public void stopCaptureScreen() {
            // Raising the counter first makes any pending prepare callback, and any presentation
            // post not yet run, return early.
            mCaptureRequest++;
            releaseCaptureDisplay();
            if (mLCDService != null && mLCDService.asBinder().isBinderAlive()) {
                try {
                    mLCDService.stopWorkingCaptureScreen();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The stop notice is posted to mListener whether or not the service was reached or
            // accepted the stop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null) {
                        mListener.onStopCapturedWidget();
                    }
                }
            });
        }
    }
}
