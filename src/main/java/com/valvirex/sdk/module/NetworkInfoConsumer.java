/*
 * Logging-only side step in NetworkMonitor's pipeline. It logs the NetworkInfo captured at
 * creation and ignores the value passed to accept.
 */
package com.valvirex.sdk.module;

import android.log.L;
import android.net.NetworkInfo;

final class NetworkInfoConsumer implements io.reactivex.functions.Consumer {

    private final NetworkInfo networkInfo;

    private NetworkInfoConsumer(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public static io.reactivex.functions.Consumer create(NetworkInfo networkInfo) {
        return new NetworkInfoConsumer(networkInfo);
    }

    @Override
    public void accept(Object networkInfo) {
        L.i("NetworkManager", "checkAndSend NetworkInfo=" + this.networkInfo);
    }
}
