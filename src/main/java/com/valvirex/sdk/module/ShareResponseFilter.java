package com.valvirex.sdk.module;

import io.reactivex.functions.Predicate;

/**
 * Lets the monitor decide which messages pass, by adapting NetworkMonitor.checkStateChanged to a
 * Predicate.
 */
final class ShareResponseFilter implements Predicate {
    private final NetworkMonitor module;

    private ShareResponseFilter(NetworkMonitor monitor) {
        this.module = monitor;
    }

    public static Predicate create(NetworkMonitor monitor) {
        return new ShareResponseFilter(monitor);
    }

    @Override
    public boolean test(Object message) {
        return NetworkMonitor.checkStateChanged(this.module, (android.util.NetworkState) message);
    }
}
