/*
 * Stateless singleton predicate in NetworkMonitor's pipeline that lets only non-null NetworkState
 * values through, so later stages never see null.
 */
package com.valvirex.sdk.module;

import android.util.NetworkState;

final class NetworkAvailabilityFilter implements io.reactivex.functions.Predicate {

    private static final NetworkAvailabilityFilter INSTANCE = new NetworkAvailabilityFilter();

    private NetworkAvailabilityFilter() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object o) {
        NetworkState state = (NetworkState) o;
        return state != null;
    }
}
