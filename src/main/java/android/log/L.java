/*
 * Static wrappers over android.util.Log at info, debug, warn and error levels. The forms without a
 * tag argument use the fixed tag, and the rest pass the caller's tag through.
 */
package android.log;

import android.util.Log;

/**
 * The call layer's log, over android.util.Log. Calls without a tag log under "Nemo".
 */
public final class L {
    private static final String TAG = "Nemo";

    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Overload order matters: e(String, Throwable) logs under the fixed tag, while e(String,
     * String) treats its first argument as the tag.
     */
    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
