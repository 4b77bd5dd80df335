/*
 * Small helpers for screen metrics, dp conversion, image paths, chat timestamps and the Wi-Fi MAC
 * address, plus one debounce for taps that all callers share.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    private static long lastClickTime;

    /**
     * True when called again within half a second.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // The very first call returns false. Every call moves the mark whether it was fast or not,
        // so taps 400 ms apart keep returning true.
        boolean fast = lastClickTime != 0 && time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds half up: 20 dp at density 2.625 is 52.5, plus 0.5 gives 53.0, which truncates to
        // 53 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * A local file path becomes a file:// url; urls stay as they are.
     */
    public static String getRealImagePath(String path) {
        if (path != null && path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * Time of a message: hours and minutes today, the date before.
     */
    public static String getChatTime(long time) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        // Formats in the device's default locale, with a new formatter on each call.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getMacAddress(Context context) {
        try {
            // Any failure along the way, such as a missing service, yields an empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
