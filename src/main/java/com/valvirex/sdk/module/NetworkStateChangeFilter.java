/*
 * Adapts NetworkMonitor.checkStateChanged to an RxJava Predicate. test casts each item to a
 * NetworkState and lets the monitor decide whether it passes.
 */
package com.valvirex.sdk.module;

import io.reactivex.functions.Predicate;

/**
 * Lets the monitor decide which messages pass, by adapting NetworkMonitor.checkStateChanged to a
 * Predicate.
 */
final class NetworkStateChangeFilter implements Predicate {
    private final NetworkMonitor monitor;

    private NetworkStateChangeFilter(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    public static Predicate create(NetworkMonitor monitor) {
        return new NetworkStateChangeFilter(monitor);
    }

    @Override
    public boolean test(Object message) {
        // The cast throws ClassCastException for anything else, so the stream must carry only
        // NetworkState items.
        return NetworkMonitor.checkStateChanged(this.monitor, (android.util.NetworkState) message);
    }
}
