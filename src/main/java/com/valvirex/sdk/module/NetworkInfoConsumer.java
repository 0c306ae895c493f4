package com.valvirex.sdk.module;

import android.log.L;
import android.net.NetworkInfo;

/**
 * Logs the NetworkInfo captured at creation, which checkAndSend makes the same object that flows
 * through the stream.
 */
final class NetworkInfoConsumer implements io.reactivex.p.e {

    private final NetworkInfo networkInfo;

    private NetworkInfoConsumer(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public static io.reactivex.p.e create(NetworkInfo networkInfo) {
        return new NetworkInfoConsumer(networkInfo);
    }

    @Override
    public void accept(Object networkInfo) {
        L.i("NetworkManager", "checkAndSend NetworkInfo=" + this.networkInfo);
    }
}
