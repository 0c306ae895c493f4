package com.valvirex.sdk.module;

import io.reactivex.functions.Consumer;

/**
 * Hands each message that reaches it to the monitor's sendNetworkState; it keeps no state of its
 * own.
 */
final class ShareResponseConsumer implements Consumer {
    private final NetworkMonitor module;

    private ShareResponseConsumer(NetworkMonitor monitor) {
        this.module = monitor;
    }

    public static Consumer create(NetworkMonitor monitor) {
        return new ShareResponseConsumer(monitor);
    }

    @Override
    public void accept(Object response) {
        this.module.sendNetworkState((android.util.NetworkState) response);
    }
}
