/*
 * Process-wide holder of the server host, read by code that must tell private-cloud mode from
 * public mode.
 */
package android.utils;

import android.text.TextUtils;

/**
 * The call service's private cloud: the host that NemoSDK was started with, when it is not the
 * public cloud.
 */
public final class PrivateCloudUtils {
    /**
     * Static and not synchronised; it keeps whatever was set last.
     */
    private static String privateCloudAddress;

    private PrivateCloudUtils() {
    }

    public static void setPrivateCloudAddress(String address) {
        privateCloudAddress = address;
    }

    public static String getPrivateCloudAddress() {
        return privateCloudAddress;
    }

    public static boolean isPrivateCloudMode() {
        // Null and empty both count as unset, so the mode stays off until a non-empty host is set.
        return !TextUtils.isEmpty(privateCloudAddress);
    }
}
