/*
 * Stateless singleton step in NetworkMonitor's pipeline that turns each NetworkInfo into a
 * NetworkState through NetworkStateFactory; any other input fails the cast.
 */
package com.valvirex.sdk.module;

import android.net.NetworkInfo;
import android.util.NetworkStateFactory;

final class NetworkStateMapper implements io.reactivex.functions.Function {

    private static final NetworkStateMapper INSTANCE = new NetworkStateMapper();

    private NetworkStateMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object networkInfo) {
        return NetworkStateFactory.create((NetworkInfo) networkInfo);
    }
}
