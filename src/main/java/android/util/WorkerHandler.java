/*
 * Builds a Handler bound to a newly started HandlerThread, so messages sent to it run on that
 * thread through the given callback.
 */
package android.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on a thread of its own, started by create.
 */
public class WorkerHandler extends Handler {

    private WorkerHandler(HandlerThread thread, Handler.Callback callback) {
        super(thread.getLooper(), callback);
    }

    public static WorkerHandler create(String name, int priority, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name, priority);
        // getLooper gives null for a thread that is not yet alive, so the thread must start before
        // the handler is built.
        thread.start();
        return new WorkerHandler(thread, callback);
    }
}
