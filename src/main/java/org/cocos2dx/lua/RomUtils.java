/*
 * Reports whether the device's manufacturer or brand equals one of a few maker names, ignoring
 * case.
 */
package org.cocos2dx.lua;

import android.os.Build;

/**
 * Tells the device's maker from its manufacturer and brand.
 */
public class RomUtils {

    private static boolean is(String... names) {
        for (String name : names) {
            // Only whole names match, ignoring case. "HUAWEI" matches, but a longer manufacturer
            // string containing the name does not. Calling equalsIgnoreCase on the literal makes a
            // null Build field just a non-match.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isSmartisan() {
        return is("smartisan");
    }
}
