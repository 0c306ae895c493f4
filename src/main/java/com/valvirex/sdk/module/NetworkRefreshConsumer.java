/*
 * Re-runs NetworkMonitor's network check each time its subscription fires, ignoring the received
 * value. The monitor subscribes it to sticky message 4163.
 */
package com.valvirex.sdk.module;

final class NetworkRefreshConsumer implements io.reactivex.functions.Consumer {

    private final NetworkMonitor monitor;

    private NetworkRefreshConsumer(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    public static io.reactivex.functions.Consumer create(NetworkMonitor monitor) {
        return new NetworkRefreshConsumer(monitor);
    }

    @Override
    public void accept(Object o) {
        monitor.handleNetworkState();
    }
}
