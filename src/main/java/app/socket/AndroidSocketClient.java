package app.socket;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton. Each send runs as a task on BackgroundExecutor instead of on the caller's
 * thread.
 */
public final class AndroidSocketClient extends SocketClient {
    private static AndroidSocketClient instance;

    private Context context;

    private AndroidSocketClient(Context context) {
        this.context = context;
    }

    /**
     * 获取实例
     */
    public static AndroidSocketClient getInstance(Context context) {
        if (instance == null) {
            // The current OnViewChangedNotifier is swapped out while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, never the caller's context.
            instance = new AndroidSocketClient(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initialize() {

    }

    @Override
    protected void sendPending() {
        // The task name ties into cancellation: BackgroundExecutor.cancelAll("SocketSequence", true) on disconnect
        // drops sends not yet run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SocketSequence", 1000L, "") {
            @Override
            public void execute() {
                try {
                    AndroidSocketClient.super.sendPending();
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler instead of being
                    // swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
