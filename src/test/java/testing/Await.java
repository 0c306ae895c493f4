/*
 * Lets Robolectric tests wait on work that runs both on other threads and on the paused main
 * looper. Each round advances the main looper's clock, runs its due tasks, and then sleeps the
 * test thread. until stops as soon as its condition holds, while drain always runs its full
 * rounds.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import ui.BaseApplication;

/**
 * Test helpers: waiting on work that crosses threads and the main looper, and letting each test's
 * Application set the instance anew.
 */
public final class Await {
    private Await() {
    }

    /**
     * The limit is at most 1000 rounds of 10 ms looper time plus a 10 ms sleep, about 10 s in all.
     * The condition is checked once more after the loop, so one that turns true in the last round
     * still passes.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // the app's clock moves on with the wait, so delayed UI tasks run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Lets a second of work on other threads and the main looper run; the app's pooled
     * connections go, as each test's server is a new one on the same port.
     */
    public static void drain() {
        // The field is null until the app has built its client, and then there is nothing to
        // evict.
        if (net.ApiClient.okHttpClient != null) {
            net.ApiClient.okHttpClient.connectionPool().evictAll();
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void resetApplication() {
        ReflectionHelpers.setStaticField(BaseApplication.class, "instance", null);
    }
}
