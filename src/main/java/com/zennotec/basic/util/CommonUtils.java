package com.zennotec.basic.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils {

    /**
     * The host of a server address, e.g. "https://a.b.cn:8443/x" gives "a.b.cn"; an address
     * without a scheme is returned as it is.
     */
    public static String getHost(String serverAddress) {
        String host = Uri.parse(serverAddress).getHost();
        return TextUtils.isEmpty(host) ? serverAddress : host;
    }
}
