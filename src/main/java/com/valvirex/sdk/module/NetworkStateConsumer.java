/*
 * The consuming counterpart of NetworkStateChangeFilter: each item it gets goes on to the
 * monitor's sendNetworkState.
 */
package com.valvirex.sdk.module;

import io.reactivex.functions.Consumer;

/**
 * Hands each message that reaches it to the monitor's sendNetworkState; it keeps no state of its
 * own.
 */
final class NetworkStateConsumer implements Consumer {
    private final NetworkMonitor monitor;

    private NetworkStateConsumer(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    public static Consumer create(NetworkMonitor monitor) {
        return new NetworkStateConsumer(monitor);
    }

    @Override
    public void accept(Object response) {
        // Like the filter, it casts, so only NetworkState items may reach it.
        this.monitor.sendNetworkState((android.util.NetworkState) response);
    }
}
