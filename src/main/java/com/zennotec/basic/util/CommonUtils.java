package com.zennotec.basic.util;

import android.net.Uri;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

    /**
     * The password as it is sent to the server: the hex MD5 of its UTF-8 bytes, 32 characters. An
     * empty password stays empty, so the login's own check still sees it.
     */
    public static String encodePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
