/*
 * A HandlerThread that cannot be handed out unstarted: the private constructor forces callers
 * through create, which starts the thread first.
 */
package android.util;

import android.os.HandlerThread;

/**
 * A started HandlerThread, so its looper is ready when create returns.
 */
public class LooperThread extends HandlerThread {

    private LooperThread(String name, int priority) {
        super(name, priority);
    }

    public static LooperThread create(String name, int priority) {
        LooperThread thread = new LooperThread(name, priority);
        thread.start();
        return thread;
    }
}
