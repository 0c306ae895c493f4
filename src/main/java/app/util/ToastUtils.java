/*
 * Shows short toasts through one shared Toast field, so a new message replaces the one on screen
 * instead of queuing behind it. showWithVibrate also vibrates the device, and both methods share
 * the toast, message and timing fields.
 */
package app.util;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;//全局唯一的Toast
    private static long lastShownTime;//上次事件显示时间
    private static long currentTime;//本次显示时间
    private static String lastMessage;//上次显示的内容
    /**
     * 解决Toast重复点击重复显示方法
     * @param context 上下文
     * @param message 显示的内容
     */
    public static void show(Context context, String message) {
        lastMessage = message;
        if (toast == null) {
            toast=Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            lastShownTime = System.currentTimeMillis();
        } else {
            // Cancelling first dismisses the current toast at once, so rapid calls show only the
            // latest message.
            toast.cancel();
            toast=Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
        lastShownTime = System.currentTimeMillis();
    }

    public static void showWithVibrate(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            lastShownTime = currentTime = System.currentTimeMillis();//第一次处理
        } else {
            currentTime = System.currentTimeMillis();
            // A repeat of the last message is shown again only when the clock has moved since the
            // last show; a different message is always shown and remembered.
            if (message.equals(lastMessage)) {
                if (currentTime - lastShownTime > 0) {
                    toast.setText(message);
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        // Waits 100 ms, vibrates 300 ms, waits 100 ms, then vibrates 300 ms; the repeat index -1
        // plays the pattern once.
        long[] pattern = {100, 300, 100,300};
        vibrator.vibrate(pattern, -1);
        lastShownTime = currentTime;//更新lastShown
    }
}
