/*
 * Turns a platform NetworkInfo into a NetworkState, taking its type and whether it is connected.
 */
package android.util;

import android.net.NetworkInfo;

public final class NetworkStateFactory {
    private NetworkStateFactory() {
    }

    public static NetworkState create(NetworkInfo info) {
        return new NetworkState(info.getType(), info.isConnected());
    }
}
