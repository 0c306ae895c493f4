/*
 * Picks server host names. In private-cloud mode the main address is the configured private-cloud
 * address; otherwise the static test-mode flag, shared by every caller, chooses between the test
 * host and the production host.
 */
package com.valvirex.sdk;

import android.text.TextUtils;
import android.utils.PrivateCloudUtils;

public class ServerAddress {
    private static boolean testMode = false;

    public static String getServerAddress() {
        if (PrivateCloudUtils.isPrivateCloudMode()) {
            return PrivateCloudUtils.getPrivateCloudAddress();
        }

        return testMode ? "testdev.meetvendor.example" : "cloud.meetvendor.example";
    }

    public static void setTestMode(boolean testMode) {
        ServerAddress.testMode = testMode;
    }

    /**
     * Unlike getServerAddress, this checks whether a private-cloud address is stored rather than
     * checking the mode flag. A stored address containing the known test or production host maps
     * to that host's SDK counterpart, and any other value is returned unchanged.
     */
    public static String getSdkServerAddress() {
        final String privateCloudAddress = PrivateCloudUtils.getPrivateCloudAddress();
        if (TextUtils.isEmpty(privateCloudAddress)) {
            return testMode ? "testdevsdk.meetvendor.example" : "sdk.meetvendor.example";
        }
        else if (privateCloudAddress.contains("testdev.meetvendor.example")) {
            return "testdevsdk.meetvendor.example";
        }
        else if (privateCloudAddress.contains("cloud.meetvendor.example")) {
            return "sdk.meetvendor.example";
        }
        return privateCloudAddress;
    }
}
