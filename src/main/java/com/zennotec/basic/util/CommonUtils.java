/*
 * Static Android helpers for the screens. They pick the host out of a server address, hash a
 * password, convert dp to pixels and read the screen size, and check connectivity. They also hide
 * the keyboard, cut a date back to its day, format names, text and small numbers, and turn a
 * bitmap into PNG bytes.
 */
package com.zennotec.basic.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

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
            // The MD5 digest is always 16 bytes, whatever the length of the password.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as non-negative. %032x restores the leading zeros that
            // BigInteger's own hex would drop, so a digest starting with 0x0a still gives 32
            // characters beginning "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide. Wrapping the checked exception
            // keeps the method's signature free of it.
            throw new IllegalStateException(e);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // Reads the system resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * A large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. The size constants rise from small to
        // extra-large, so >= LARGE accepts both large and xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // unavailable.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True only when the active network is connected Wi-Fi; mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard however it was shown. The view's window token picks the
        // window to act on.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Midnight at the start of the date's day, in the device's time zone.
     */
    public static Date getStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone. Each field below is zeroed so only the date is left:
        // 14:35:20.500 on a day becomes 00:00:00.000 on that day.
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * A name as the lists show it: trimmed, and empty for none.
     */
    public static String formatName(String name) {
        // A name of only spaces also comes out empty.
        return name == null ? "" : name.trim();
    }

    /**
     * Text for a socket message: empty for none.
     */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /**
     * 1 to 99 in Chinese numerals, e.g. 3 gives 三, 12 gives 十二 and 40 gives 四十.
     */
    public static String toChineseNumber(int number) {
        String digits = "零一二三四五六七八九";
        // 0 gives the first character. A number below 0, or 100 and above, indexes outside digits
        // and throws StringIndexOutOfBoundsException.
        if (number < 10) {
            return String.valueOf(digits.charAt(number));
        }
        // Tens of 1 are written as 十 alone and other tens carry their digit, so 25 gives 二十 and
        // then the 5 is appended, making 二十五.
        String tens = number / 10 == 1 ? "十" : digits.charAt(number / 10) + "十";
        return number % 10 == 0 ? tens : tens + digits.charAt(number % 10);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the whole image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
