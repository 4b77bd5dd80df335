/*
 * Measures how tall the screen notch (display cutout) is at the top of the screen for a cocos2d-x
 * Lua game, and switches whether the game window may draw into that area. Every method gets the
 * activity from Cocos2dxActivity.getContext(), so that context has to be an Activity. On API 28
 * and higher, the standard DisplayCutout insets and layoutInDisplayCutoutMode are used, and one
 * vendor is also sent through its older path. Below 28, a chain of RomUtils brand checks picks one
 * vendor-specific probe, which reads reflection, system properties, settings or resource dimens.
 * getNotchTopHeight is the common entry point: the callback variants post it to the decor view and
 * can pass the result to a Lua function through LuaFuncMgr. Most methods log failures and return 0
 * or false instead of throwing.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ScreenUtils {
    private static final String TAG = ScreenUtils.class.getSimpleName();

    /**
     * Key that getNotchTopHeightWithLuaCallBack uses both to store the Lua function handle in
     * luaFuncMgr and to call it later, so the store and the call always go through this one
     * string.
     */
    private static final String LUA_FUNC_GET_NOTCH_TOP_HEIGHT = "lua_func_get_notch_top_height";
    private static final String LUA_FUNC_GET_NOTCH_TOP_HEIGHT_ON_ANDROID_P = "lua_func_get_notch_top_height_on_android_p";

    //get version
    public static int getVersionNum() {
        // A constant that does not depend on the device, the build or any state in this class.
        return 3;
    }

    //get activity
    private static Activity getCocos2dxActivity() {
        // Casts the cocos2d-x context. A context that is not an Activity throws ClassCastException
        // here, and a null context passes through as null, so callers then fail on their first
        // dereference and fall into their own catch blocks.
        return (Activity) Cocos2dxActivity.getContext();
    }

    //get density
    public static float getDensity(Context context){
        // The density is the scale factor from dp to pixels, for example 3.0 on a screen with
        // three pixels per dp.
        return context.getResources().getDisplayMetrics().density;
    }

    //get dp2px
    public static int dip2px(Context context,float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input. For
        // example, 32 dp at density 3.0 gives 96.0 + 0.5 = 96.5, which truncates to 96.
        return (int) (dpValue * scale + 0.5f);
    }

    //get px2dp
    public static int px2dip(Context context,float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px with the same rounding. For example, 100 px at density 2.75 gives
        // 36.36 + 0.5 = 36.86, which truncates to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    //get status bar height
    public static int getStatusBarHeight() {
        final Activity activity = getCocos2dxActivity();
        int result = 0;
        try {
            // Looks up the framework dimen by name at runtime. getIdentifier returns 0 when the
            // resource does not exist, so result stays 0 instead of throwing.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Log.d(TAG, "getStatusBarHeight Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getStatusBarHeight:" + result);
        return result;
    }

    //get navigation bar height
    private int getNavigationBarHeight() {
        final Activity activity = getCocos2dxActivity();
        int result = 0;
        try {
            // Uses the same by-name lookup as the status bar height, with the same 0 result when
            // the framework defines no such dimen.
            int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Log.d(TAG, "getNavigationBarHeight Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getNavigationBarHeight:" + result);
        return result;
    }

    //get display rotation
    public static int getDisplayRotation() {
        final Activity activity = getCocos2dxActivity();
        int result = 0;
        try {
            // getRotation returns one of the Surface.ROTATION_* constants, and the switch turns
            // them into degrees; for example, ROTATION_270 gives 270. Any other value leaves the
            // default 0.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    result = 0;
                    break;
                case Surface.ROTATION_90:
                    result = 90;
                    break;
                case Surface.ROTATION_180:
                    result = 180;
                    break;
                case Surface.ROTATION_270:
                    result = 270;
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "getDisplayRotation Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getDisplayRotation:" + result);
        return result;
    }

    //get android version
    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    //ANDROID 8
    public static boolean isAndroidO() {
        // True only on API 26 and 27, the two Android 8 levels.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1);
    }

    //ANDROID 9
    public static boolean isAndroidP() {
        // True only on API 28 exactly. Later versions need isAndroidPAndHigher.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.P);
    }

    //MAX ANDROID 8
    public static boolean isAndroidOAndLower() {
        // Every level up to and including 27 counts, so very old devices also take the pre-28
        // paths.
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1);
    }

    //MIN ANDROID 9
    public static boolean isAndroidPAndHigher() {
        // This split at API 28 decides which path setDisplayInNotch and getNotchTopHeight take.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    //get real width pixels
    public static int getRealWidthPixels() {
        int result = 0;
        try {
            final Activity activity = getCocos2dxActivity();
            // getRealMetrics needs API 17, so older builds, a null activity or a missing window
            // manager all give 0. Real metrics give the full physical display size, including
            // areas that system decorations such as the navigation bar cover.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && activity.getWindowManager() != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getRealMetrics(metrics);
                    result = metrics.widthPixels;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getRealWidthPixels Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getRealWidthPixels:" + result);
        return result;
    }

    //get real height pixels
    public static int getRealHeightPixels() {
        int result = 0;
        try {
            final Activity activity = getCocos2dxActivity();
            // Height counterpart of getRealWidthPixels, with the same API 17 guard and the same 0
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && activity.getWindowManager() != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getRealMetrics(metrics);
                    result = metrics.heightPixels;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getRealHeightPixels Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getRealHeightPixels:" + result);
        return result;
    }

    //get display width pixels
    public static int getDisplayWidthPixels() {
        int result = 0;
        try {
            final Activity activity = getCocos2dxActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && activity.getWindowManager() != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    // getMetrics reports the size available to the app after system decorations
                    // are subtracted, so this can be smaller than getRealWidthPixels on the same
                    // device.
                    display.getMetrics(metrics);
                    result = metrics.widthPixels;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getDisplayWidthPixels Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getDisplayWidthPixels:" + result);
        return result;
    }

    //get display height pixels
    public static int getDisplayHeightPixels() {
        int result = 0;
        try {
            final Activity activity = getCocos2dxActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && activity.getWindowManager() != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    // The app-usable height. isHideNotchCheckByCococs2dxScreen compares it with
                    // the cocos2d-x height.
                    display.getMetrics(metrics);
                    result = metrics.heightPixels;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getDisplayHeightPixels Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getDisplayHeightPixels:" + result);
        return result;
    }

    //get cocos2d-x screen width
    public static int getCocos2dxScreenWidthPixels() {
        int result = 0;
        try {
            if (getCocos2dxActivity() != null) {
                // Asks the running cocos2d-x activity for the width of its own surface. If the
                // context is not a Cocos2dxActivity, the cast throws and the catch leaves 0.
                result = ((Cocos2dxActivity) getCocos2dxActivity()).getCocos2dxScreenWidth();
            }
        } catch (Exception e) {
            Log.d(TAG, "getCocos2dxScreenWidthPixels Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getCocos2dxScreenWidthPixels:" + result);
        return result;
    }

    //get cocos2d-x screen height
    public static int getCocos2dxScreenHeightPixels() {
        int result = 0;
        try {
            if (getCocos2dxActivity() != null) {
                // The cocos2d-x surface height, which is compared against the two display heights
                // to tell whether the system kept the game out of some top or bottom area.
                result = ((Cocos2dxActivity) getCocos2dxActivity()).getCocos2dxScreenHeight();
            }
        } catch (Exception e) {
            Log.d(TAG, "getCocos2dxScreenHeightPixels Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getCocos2dxScreenHeightPixels:" + result);
        return result;
    }

    //check by cocos2d-x screen
    public static boolean isHideNotchCheckByCococs2dxScreen() {
        boolean result = false;
        try {
            int screenHeightRealPixels = getRealHeightPixels();
            int screenHeightDisplayPixels = getDisplayHeightPixels();
            int cocos2dxScreenHeightPixels = getCocos2dxScreenHeightPixels();
            Log.d(TAG, "isHideNotchCheckByCococs2dxScreen: H_REAL = " + screenHeightRealPixels + ", H_DISPLAY = " + screenHeightDisplayPixels + ", H_COCOS2D = " + cocos2dxScreenHeightPixels);
            // True when either the real or the app-usable height is larger than the cocos2d-x
            // height. For example, real 2280, display 2190 and cocos2d-x 2190 gives 2280 - 2190 =
            // 90 > 0, so the result is true. If all three are equal, the result is false.
            if ((screenHeightRealPixels - cocos2dxScreenHeightPixels > 0) || (screenHeightDisplayPixels - cocos2dxScreenHeightPixels > 0)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isHideNotchCheckByCococs2dxScreen:" + result);
        return result;
    }

    //HUAWEI ANDROID 8
    public static boolean hasNotchOnAndroidOAtHuawei() {
        // All three checks must pass: the hardware reports a notch, the user setting does not hide
        // it, and the window already carries the vendor notch flag. Each check returns false when
        // it fails, so a missing vendor class makes the whole result false.
        return (isHardwareNotchEnableAtHuawei() && isSettingNotchEnableAtHuawei() && isSoftAppNotchEnableAtHuawei());
    }

    //Hardware for Android 8 of huawei
    public static boolean isHardwareNotchEnableAtHuawei() {
        final Context context = getCocos2dxActivity();
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loaded by name through the app's class loader. On devices without this class,
            // loadClass throws and the catch keeps false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method. Method.invoke ignores the receiver
            // argument for static methods, so passing the Class object does no harm.
            result = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            Log.d(TAG, "isHardwareNotchEnableAtHuawei Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isHardwareNotchEnableAtHuawei:" + result);
        return result;
    }

    //get notch size for Android 8 of huawei
    public static int[] getNotchSizeOnAndroidOAtHuawei() {
        final Context context = getCocos2dxActivity();
        // Starts as {0, 0}, so a missing class or method returns a zero size. On success the
        // vendor call's own array replaces this one, and the height getter reads its index 1.
        int[] result = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            result = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            Log.d(TAG, "getNotchSizeOnAndroidOAtHuawei Exception");
            e.printStackTrace();
        }
        return result;
    }

    //get notch height for Android 8 of huawei
    public static int getNotchHeightOnAndroidOAtHuawei() {
        int result = 0;
        try {
            int[] notchSize = getNotchSizeOnAndroidOAtHuawei();
            // Guards against a null or one-element array from the vendor call. Only index 1 is
            // used as the height.
            if (notchSize != null && notchSize.length > 1) {
                result = notchSize[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchHeightOnAndroidOAtHuawei:" + result);
        return result;
    }

    //display in notch for Android 8 of huawei
    public static void setDisplayInNotchOnAndroidOAtHuawei() {
        Log.d(TAG, "setDisplayInNotchOnAndroidOAtHuawei");
        // When the vendor setting reports the notch area as hidden, the flag is not added, and the
        // window keeps whatever layout it had.
        if (!isSettingNotchEnableAtHuawei()) {
            Log.d(TAG, "setDisplayInNotchOnAndroidOAtHuawei: setting not enable notch, return");
            return;
        }
        Activity activity = getCocos2dxActivity();
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The whole chain is reflective: it wraps the window's LayoutParams in the vendor
            // LayoutParamsEx, adds the notch flag through addHwFlags, then calls updateViewLayout
            // with lp on the decor view to apply it. A missing class, constructor or method on
            // other devices ends in the catch.
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lp);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, HUAWEI_FLAG_NOTCH_SUPPORT);
            activity.getWindowManager().updateViewLayout(activity.getWindow().getDecorView(), lp);
        } catch (Throwable e) {
            Log.d(TAG, "setDisplayInNotchOnAndroidOAtHuawei Exception");
            e.printStackTrace();
        }
    }

    //not display in notch for Android 8 of huawei
    public static void setNotDisplayInNotchOnAndroidOAtHuawei() {
        // Unlike the display variant, this does not consult the user setting before clearing the
        // flag.
        Log.d(TAG, "setNotDisplayInNotchOnAndroidOAtHuawei:");
        Activity activity = getCocos2dxActivity();
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lp);
            // clearHwFlags takes the same single notch-support bit that the display variant adds.
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, HUAWEI_FLAG_NOTCH_SUPPORT);
            activity.getWindowManager().updateViewLayout(activity.getWindow().getDecorView(), lp);
        } catch (Throwable e) {
            Log.d(TAG, "setNotDisplayInNotchOnAndroidOAtHuawei Exception");
            e.printStackTrace();
        }
    }

    //setting for Android 8 of huawei
    public static boolean isSettingNotchEnableAtHuawei() {
        final Context context = getCocos2dxActivity();
        boolean result = false;
        try {
            // Reads a secure setting with a default of -1. Every value other than 1, including a
            // missing setting, counts as the notch area being usable: 0 or -1 gives true, and 1
            // gives false.
            int notch_status = Settings.Secure.getInt(context.getContentResolver(), HUAWEI_DISPLAY_NOTCH_STATUS, -1);
            Log.d(TAG, "isSettingNotchEnableAtHuawei notch_status:" + notch_status);
            if (notch_status != 1) {
                result = true;
            }
        } catch (Throwable e) {
            Log.d(TAG, "isSettingNotchEnableAtHuawei Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isSettingNotchEnableAtHuawei:" + result);
        return result;
    }

    //software app for Android 8 of huawei
    public static boolean isSoftAppNotchEnableAtHuawei() {
        boolean result = false;
        try {
            final Activity activity = getCocos2dxActivity();
            Window window = activity.getWindow();
            // hwFlags is a public field only on vendor builds of LayoutParams. Elsewhere getField
            // throws NoSuchFieldException, and the catch returns false.
            Field field = window.getAttributes().getClass().getField("hwFlags");
            field.setAccessible(true);
            int hwFlags = (Integer) field.get(window.getAttributes());
            // Masks out the notch-support bit. Because the constant is a single bit, the equality
            // test is the same as testing that bit alone.
            int flags = hwFlags & HUAWEI_FLAG_NOTCH_SUPPORT;
            if (flags == HUAWEI_FLAG_NOTCH_SUPPORT) {
                result = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "isSoftAppNotchEnableAtHuawei Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isSoftAppNotchEnableAtHuawei:" + result);
        return result;
    }

    //XIAOMI ANDROID 8
    public static boolean hasNotchOnAndroidOAtXiaomi() {
        // The same three-part rule as the other vendor check: a hardware notch, a setting that
        // does not hide it, and the notch flags already set on the window.
        return (isHardwareNotchEnableAtXiaomi() && isSettingNotchEnableAtXiaomi() && isSoftAppNotchEnableAtXiaomi());
    }

    //Hardware for Android 8 of xiaomi
    public static boolean isHardwareNotchEnableAtXiaomi() {
        boolean result = false;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            // Calls the hidden SystemProperties.getInt through reflection with a default of 0.
            // Only a property value of exactly 1 counts as a hardware notch.
            result = ((Integer) get.invoke(null, "ro.miui.notch", 0)) == 1;
        } catch (Throwable e) {
            Log.d(TAG, "isHardwareNotchEnableAtXiaomi Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isHardwareNotchEnableAtXiaomi:" + result);
        return result;
    }

    //get notch size for Android 8 of xiaomi
    public static int[] getNotchSizeOnAndroidOAtXiaomi() {
        final Activity activity = getCocos2dxActivity();
        int[] result = new int[]{0, 0};
        try {
            // The width and height dimens are looked up separately, so one can be filled while the
            // other stays 0.
            int resourceId1 = activity.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId1 > 0) {
                result[0] = activity.getResources().getDimensionPixelSize(resourceId1);
            }
            int resourceId2 = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId2 > 0) {
                result[1] = activity.getResources().getDimensionPixelSize(resourceId2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed model-keyed sizes are used only when both dimens are missing; a width found
        // without a height skips them. A model that matches none of the four strings keeps {0, 0}.
        // Upper-casing with Locale.ENGLISH makes the comparison independent of the device locale.
        if (result[0] == 0 && result[1] == 0) {
            try {
                if (TextUtils.equals(Build.MODEL.toUpperCase(Locale.ENGLISH), "MI 8")) {
                    result[0] = 560;
                    result[1] = 89;
                } else if (TextUtils.equals(Build.MODEL.toUpperCase(Locale.ENGLISH), "MI 8 SE")) {
                    result[0] = 540;
                    result[1] = 85;
                } else if (TextUtils.equals(Build.MODEL.toUpperCase(Locale.ENGLISH), "MI8 EXPLORER EDITION")) {
                    result[0] = 560;
                    result[1] = 89;
                } else if (TextUtils.equals(Build.MODEL.toUpperCase(Locale.ENGLISH), "REDMI 6 PRO")) {
                    result[0] = 352;
                    result[1] = 89;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //get notch height for Android 8 of xiaomi
    public static int getNotchHeightOnAndroidOAtXiaomi() {
        int result = 0;
        try {
            int[] notchSize = getNotchSizeOnAndroidOAtXiaomi();
            // Uses index 1 as the height. Each call repeats the full dimen lookup and model
            // fallback.
            if (notchSize != null && notchSize.length > 1) {
                result = notchSize[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchHeightOnAndroidOAtXiaomi:" + result);
        return result;
    }

    //get notch width for Android 8 of xiaomi
    public static int getNotchWidthOnAndroidOAtXiaomi() {
        int result = 0;
        try {
            int[] notchSize = getNotchSizeOnAndroidOAtXiaomi();
            // Uses index 0 as the width, with the same fallback rules as the height getter.
            if (notchSize != null && notchSize.length > 1) {
                result = notchSize[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchWidthOnAndroidOAtXiaomi:" + result);
        return result;
    }

    //display in notch for Android 8 of xiaomi
    public static void setDisplayInNotchOnAndroidOAtXiaomi() {
        Log.d(TAG, "setDisplayInNotchOnAndroidOAtXiaomi:");
        // Skips adding the flags when the vendor setting hides the notch, so the window is left as
        // it was.
        if (!isSettingNotchEnableAtXiaomi()) {
            Log.d(TAG, "setDisplayInNotchOnAndroidOAtXiaomi: setting not enable notch, return");
            return;
        }
        Activity activity = getCocos2dxActivity();
        try {
            // addExtraFlags is not part of the public Window API, so it is found by reflection.
            // Where it does not exist, getMethod throws and the catch leaves the window unchanged.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(activity.getWindow(), XIAOMI_FLAG_NOTCH);
        } catch (Throwable e) {
            Log.d(TAG, "setDisplayInNotchOnAndroidOAtXiaomi Exception");
            e.printStackTrace();
        }
    }

    //not display in notch for Android 8 of xiaomi
    public static void setNotDisplayInNotchOnAndroidOAtXiaomi() {
        Log.d(TAG, "setNotDisplayInNotchOnAndroidOAtXiaomi:");
        Activity activity = getCocos2dxActivity();
        try {
            // clearExtraFlags removes the same three combined bits that addExtraFlags sets in the
            // display variant.
            Method method = Window.class.getMethod("clearExtraFlags", int.class);
            method.invoke(activity.getWindow(), XIAOMI_FLAG_NOTCH);
        } catch (Throwable e) {
            Log.d(TAG, "setNotDisplayInNotchOnAndroidOAtXiaomi Exception");
            e.printStackTrace();
        }
    }

    //setting for Android 8 of xiaomi
    public static boolean isSettingNotchEnableAtXiaomi() {
        final Context context = getCocos2dxActivity();
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A global setting read with a default of -1. Any value other than 1, including a
                // missing one, means the notch is not hidden. Below API 17 the read is skipped and
                // false is returned.
                int notch_status = android.provider.Settings.Global.getInt(context.getContentResolver(), "force_black", -1);
                Log.d(TAG, "isSettingNotchEnableAtXiaomi notch_status:" + notch_status);
                if (notch_status != 1) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "isSettingNotchEnableAtXiaomi Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isSettingNotchEnableAtXiaomi:" + result);
        return result;
    }

    //software app for Android 8 of xiaomi
    public static boolean isSoftAppNotchEnableAtXiaomi() {
        boolean result = false;
        try {
            Activity activity = getCocos2dxActivity();
            // extraFlags exists only on vendor builds of LayoutParams. All three bits of the
            // combined notch constant must be set; for example, a window with only 0x100 set fails
            // the equality test and gives false.
            Field field = activity.getWindow().getAttributes().getClass().getField("extraFlags");
            field.setAccessible(true);
            int extraFlags = (Integer) field.get(activity.getWindow().getAttributes());
            int flags = extraFlags & XIAOMI_FLAG_NOTCH;
            if (flags == XIAOMI_FLAG_NOTCH) {
                result = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "isSoftAppNotchEnableAtXiaomi Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isSoftAppNotchEnableAtXiaomi:" + result);
        return result;
    }

    //OPPO ANDROID 8
    public static boolean hasNotchOnAndroidOAtOppo() {
        boolean result = false;
        final Context context = getCocos2dxActivity();
        try {
            // Decided only by a system feature string from the PackageManager, with no settings or
            // window-flag check, unlike the three-part vendor rules.
            result = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            Log.d(TAG, "hasNotchOnAndroidOAtOppo Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "hasNotchOnAndroidOAtOppo:" + result);
        return result;
    }

    //get screen value for Android 8 of oppo
    public static String getScreenValueAtOppo() {
        String result = "";
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesCls.getMethod("get", String.class);
            Object systemPropertiesObj = null; // get is static
            // SystemProperties.get returns a String. Any reflection failure keeps the initial
            // empty value, which the size parser treats as absent.
            result = (String) method.invoke(systemPropertiesObj, "ro.oppo.screen.heteromorphism");
        } catch (Throwable e) {
            Log.d(TAG, "getScreenValueAtOppo Exception");
            e.printStackTrace();
        }
        return result;
    }

    //get notch size for Android 8 of oppo
    public static int[] getNotchSizeOnAndroidOAtOppo() {
        // These fallback sizes are returned when the property is empty, malformed or fails to
        // parse. A successful parse replaces both entries together.
        int[] result = new int[]{324, 80};
        try {
            String screenValue = getScreenValueAtOppo();
            if (!TextUtils.isEmpty(screenValue)) {
                // For a value such as [300,0:780,90], the brackets are stripped, ':' splits the
                // two corner points and ',' splits each into x and y. That gives width |780 - 300|
                // = 480 and height |90 - 0| = 90. Math.abs keeps both sizes positive if the
                // corners come in reverse order.
                screenValue = screenValue.replace("[", "").replace("]", "");
                String[] vSpliteArray = screenValue.split(":");
                if (vSpliteArray != null && vSpliteArray.length > 1) {
                    String[] vXSpliteArray = vSpliteArray[0].split(",");
                    String[] vYSpliteArray = vSpliteArray[1].split(",");
                    if (vXSpliteArray != null && vXSpliteArray.length > 1 && vYSpliteArray != null && vYSpliteArray.length > 1) {
                        // A non-numeric part throws NumberFormatException, and the catch absorbs
                        // it. Because result is written only after all four parses succeed, the
                        // defaults then stay whole instead of half replaced.
                        int xTopLeft = Integer.parseInt(vXSpliteArray[0]);
                        int yTopLeft = Integer.parseInt(vXSpliteArray[1]);
                        int xBottomRight = Integer.parseInt(vYSpliteArray[0]);
                        int yBottomRight = Integer.parseInt(vYSpliteArray[1]);
                        int notch_width = Math.abs(xBottomRight - xTopLeft);
                        int notch_height = Math.abs(yBottomRight - yTopLeft);
                        result[0] = notch_width;
                        result[1] = notch_height;
                    }
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "getNotchSizeOnAndroidOAtOppo Exception");
            e.printStackTrace();
        }
        return result;
    }

    //get notch height for Android 8 of oppo
    public static int getNotchHeightOnAndroidOAtOppo() {
        int result = 0;
        try {
            int[] notchSize = getNotchSizeOnAndroidOAtOppo();
            if (notchSize != null && notchSize.length > 1) {
                // Index 1 of the parsed or default size is the height, so the default alone yields
                // 80.
                result = notchSize[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchHeightOnAndroidOAtOppo:" + result);
        return result;
    }

    //VIVO ANDROID 8
    public static boolean hasNotchOnAndroidOAtVivo() {
        boolean result = false;
        final Context context = getCocos2dxActivity();
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is called statically with the notch feature mask. A missing class
            // or method yields false.
            result = (Boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (Throwable e) {
            Log.d(TAG, "hasNotchOnAndroidOAtVivo Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "hasNotchOnAndroidOAtVivo:" + result);
        return result;
    }

    //get notch height for Android 8 of vivo
    public static int getNotchHeightOnAndroidOAtVivo() {
        final Activity activity = getCocos2dxActivity();
        int result = 0;
        try {
            // No size is read from the device: the height is a fixed 32 dp converted with the
            // display density, for example 96 px at density 3.0.
            result = dip2px(activity, 32f);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchHeightOnAndroidOAtVivo:" + result);
        return result;
    }

    //get notch width for Android 8 of vivo
    public static int getNotchWidthOnAndroidOAtVivo() {
        final Activity activity = getCocos2dxActivity();
        int result = 0;
        try {
            // A fixed 100 dp converted to pixels, for example 100 x 3.0 + 0.5 = 300.5, which
            // truncates to 300 at density 3.0.
            result = dip2px(activity, 100f);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchWidthOnAndroidOAtVivo:" + result);
        return result;
    }

    //SAMSUNG ANDROID 8
    public static boolean hasNotchOnAndroidOAtSamsung() {
        boolean result = false;
        try {
            final Activity activity = getCocos2dxActivity();
            Resources res = activity.getWindow().getContext().getResources();
            // A non-empty framework string config_mainBuiltInDisplayCutout counts as a notch. A
            // missing resource (id 0) or an empty string gives false.
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = res.getString(resourceId);
            }
            if (spec != null && !TextUtils.isEmpty(spec)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "hasNotchOnAndroidOAtSamsung:" + result);
        return result;
    }

    //get notch height for Android 8 of samsung
    public static int getNotchHeightOnAndroidOAtSamsung() {
        // Returns the status bar height as the notch height, so the result depends on the
        // status_bar_height dimen lookup.
        return getStatusBarHeight();
    }

    //display in notch for Android 8 of samsung
    public static void setDisplayInNotchOnAndroidOAtSamsung() {
        Log.d(TAG, "setDisplayInNotchOnAndroidOAtSamsung");
        try {
            Activity activity = getCocos2dxActivity();
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // layoutInDisplayCutoutMode is set by reflection. On builds whose LayoutParams lack
            // this field, getField throws and the catch leaves the window as it is.
            Field field = layoutParams.getClass().getField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            // setAttributes is needed for the changed params to be applied to the window.
            field.setInt(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(layoutParams);
        } catch (Throwable e) {
            Log.d(TAG, "setDisplayInNotchOnAndroidOAtSamsung Exception");
            e.printStackTrace();
        }
    }

    //not display in notch for Android 8 of samsung
    public static void setNotDisplayInNotchOnAndroidOAtSamsung() {
        Log.d(TAG, "setNotDisplayInNotchOnAndroidOAtSamsung");
        try {
            Activity activity = getCocos2dxActivity();
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Field field = layoutParams.getClass().getField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            // Writes NEVER into the same field and applies it with setAttributes, just as the
            // display variant applies SHORT_EDGES.
            field.setInt(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            window.setAttributes(layoutParams);
        } catch (Throwable e) {
            Log.d(TAG, "setNotDisplayInNotchOnAndroidOAtSamsung Exception");
            e.printStackTrace();
        }
    }

    //MEIZU ANDROID 8
    public static boolean hasNotchOnAndroidOAtMeizu() {
        // Only two conditions, a hardware flag and a setting; no window-flag check is made.
        return (isHardwareNotchEnableAtMeizu() && isSettingNotchEnableAtMeizu());
    }

    //hardware for Android 8 of meizu
    public static boolean isHardwareNotchEnableAtMeizu() {
        boolean result = false;
        try {
            Class FlymeFeatureCls = Class.forName("flyme.config.FlymeFeature");
            // Reads the static IS_FRINGE_DEVICE field, which is why get takes null as its
            // receiver. A missing class or field, or an access failure, yields false.
            Field isFringeDeviceField = FlymeFeatureCls.getDeclaredField("IS_FRINGE_DEVICE");
            result = (Boolean) isFringeDeviceField.get(null);
        } catch (Throwable e) {
            Log.d(TAG, "isHardwareNotchEnableAtMeizu Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isHardwareNotchEnableAtMeizu:" + result);
        return result;
    }

    //get notch height for Android 8 of meizu
    public static int getNotHeightOnAndroidOAtMeizu() {
        final Context context = getCocos2dxActivity();
        int result = 0;
        try {
            // Reads the fringe_height dimen from framework resources. A missing resource gives 0.
            int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
            Log.d(TAG, "getNotHeightOnAndroidOAtMeizu Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "getNotHeightOnAndroidOAtMeizu:" + result);
        return result;
    }

    //get notch width for Android 8 of meizu
    public static int getNotWidthOnAndroidOAtMeizu() {
        final Context context = getCocos2dxActivity();
        int result = 0;
        try {
            // The width counterpart, read from the fringe_width dimen with the same 0 fallback.
            int resourceId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
            Log.d(TAG, "getNotWidthOnAndroidOAtMeizu Exception");
            e.printStackTrace();
        }
        return result;
    }

    //setting for Android 8 of meizu
    public static boolean isSettingNotchEnableAtMeizu() {
        final Context context = getCocos2dxActivity();
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The default is 0, so a missing setting counts as the notch being shown. Any
                // non-zero value gives false, and API levels below 17 also give false.
                int notch_status = android.provider.Settings.Global.getInt(context.getContentResolver(), "mz_fringe_hide", 0);
                if (notch_status == 0) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "isSettingNotchEnableAtMeizu Exception");
            e.printStackTrace();
        }
        Log.d(TAG, "isSettingNotchEnableAtMeizu:" + result);
        return result;
    }

    //SMARTISAN ANDROID 8
    public static boolean hasNotchOnAndroidOAtSmartisan() {
        boolean result = false;
        try {
            // Loaded with Class.forName. On devices without this class, the exception is caught
            // and the result stays false.
            Class DisplayUtilsSmt = Class.forName("smartisanos.api.DisplayUtilsSmt");
            Method get = DisplayUtilsSmt.getMethod("isFeatureSupport", int.class);
            // feature id 1: fringe (notch)
            result = (Boolean) get.invoke(DisplayUtilsSmt, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "hasNotchOnAndroidOAtSmartisan:" + result);
        return result;
    }

    //get notch height for Android 8 of smartisan
    public static int getNotHeightOnAndroidOAtSmartisan() {
        // Fixed pixel values that are not scaled by density, unlike the dp-based values used by
        // the other vendor.
        return 104;
    }

    //get notch width for Android 8 of smartisan
    public static int getNotWidthOnAndroidOAtSmartisan() {
        // Returns a fixed pixel width, not scaled by density.
        return 82;
    }

    //display in notch for Android 8
    public static void setDisplayInNotchOnAndroidO() {
        Log.d(TAG, "setDisplayInNotchOnAndroidO");
        try {
            // Only three brands have a way to enter the cutout below API 28. On any other device
            // this method does nothing.
            if (RomUtils.isHuawei()) {
                setDisplayInNotchOnAndroidOAtHuawei();
            } else if (RomUtils.isXiaomi()) {
                setDisplayInNotchOnAndroidOAtXiaomi();
            } else if (RomUtils.isSamsung()) {
                setDisplayInNotchOnAndroidOAtSamsung();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //not display in notch for Android 8
    public static void setNotDisplayInNotchOnAndroidO() {
        // Uses the same three-brand dispatch as the display variant, each branch calling the
        // matching clear method.
        Log.d(TAG, "setNotDisplayInNotchOnAndroidO");
        try {
            if (RomUtils.isHuawei()) {
                setNotDisplayInNotchOnAndroidOAtHuawei();
            } else if (RomUtils.isXiaomi()) {
                setNotDisplayInNotchOnAndroidOAtXiaomi();
            } else if (RomUtils.isSamsung()) {
                setNotDisplayInNotchOnAndroidOAtSamsung();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get notch top height for Android 8
    public static int getNotchTopHeightOnAndroidO() {
        Log.d(TAG, "getNotchTopHeightOnAndroidO");
        int result = 0;
        try {
            // The brands are tried in a fixed order, and the first branch whose brand check and
            // notch check both pass supplies the height. If none match, 0 is returned, and a brand
            // whose notch check fails does not fall through to later brands' probes. Each branch
            // pairs the brand check with that brand's own detection.
            if (RomUtils.isHuawei() && hasNotchOnAndroidOAtHuawei()) {
                result = getNotchHeightOnAndroidOAtHuawei();
            } else if (RomUtils.isXiaomi() && hasNotchOnAndroidOAtXiaomi()) {
                result = getNotchHeightOnAndroidOAtXiaomi();
            } else if (RomUtils.isOppo() && hasNotchOnAndroidOAtOppo()) {
                result = getNotchHeightOnAndroidOAtOppo();
            } else if (RomUtils.isVivo() && hasNotchOnAndroidOAtVivo() && !isHideNotchCheckByCococs2dxScreen()) {
                result = getNotchHeightOnAndroidOAtVivo();
            } else if (RomUtils.isSamsung() && hasNotchOnAndroidOAtSamsung()) {
                result = getNotchHeightOnAndroidOAtSamsung();
            } else if (RomUtils.isMeizu() && hasNotchOnAndroidOAtMeizu()) {
                result = getNotHeightOnAndroidOAtMeizu();
            } else if (RomUtils.isSmartisan() && hasNotchOnAndroidOAtSmartisan()) {
                result = getNotHeightOnAndroidOAtSmartisan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //has notch for Android 9
    public static boolean hasNotchOnAndroidP() {
        boolean result = false;
        try {
            // True only on API 28 or later with an attached decor view, because
            // getRootWindowInsets returns null before attachment, and with a cutout that has at
            // least one bounding rect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Activity activity = getCocos2dxActivity();
                if (activity != null && activity.getWindow() != null) {
                    WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            List<Rect> boundingRects = displayCutout.getBoundingRects();
                            if (boundingRects != null && boundingRects.size() > 0) {
                                result = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "hasNotchOnAndroidP:" + result);
        return result;
    }

    //display in notch for Android 9
    public static void setDisplayInNotchOnAndroidP() {
        Log.d(TAG, "setDisplayInNotchOnAndroidP");
        try {
            // This brand first gets its pre-28 flag path and then also the standard cutout mode
            // below.
            if (RomUtils.isHuawei()) {
                Log.d(TAG, "setDisplayInNotchOnAndroidP: huawei call function for Android O");
                setDisplayInNotchOnAndroidOAtHuawei();
            }

            // If the brand's setting hides the notch, the standard mode is left unchanged,
            // matching the pre-28 method's own early return.
            if (RomUtils.isHuawei() && !isSettingNotchEnableAtHuawei()) {
                Log.d(TAG, "setDisplayInNotchOnAndroidP: setting is not enable notch at huawei, will not set for Android P");
                return;
            }

            Activity activity = getCocos2dxActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // SHORT_EDGES lets the window extend into a cutout on the short screen edges.
                // Editing the LayoutParams alone does nothing until setAttributes applies them.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);

                View decorView = window.getDecorView();
                int oldVisibility = decorView.getSystemUiVisibility();
                // ORs LAYOUT_STABLE and LAYOUT_FULLSCREEN into the current flags, keeping any
                // flags already set, so the content lays out behind the status bar area.
                int newVisibility = oldVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(newVisibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //not display in notch for Android 9
    public static void setNotDisplayInNotchOnAndroidP() {
        Log.d(TAG, "setNotDisplayInNotchOnAndroidP");
        try {
            Activity activity = getCocos2dxActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // NEVER keeps the window out of the cutout area. The system UI flags that the
                // display variant added to the decor view are not cleared here.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get layout in display cutout mode for Android 9
    public static int getLayoutInDisplayCutoutModeOnAndroidP() {
        Log.d(TAG, "getLayoutInDisplayCutoutModeOnAndroidP");
        int result = 0;
        try {
            Activity activity = getCocos2dxActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Returns 0 for a null activity, window or attributes, and also below API 28. 0 is
                // the value of LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, so callers treat these cases
                // as the default mode.
                if (activity == null || activity.getWindow() == null || activity.getWindow().getAttributes() == null) {
                    return result;
                }

                result = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //is full screen
    public static boolean isFullScreen() {
        boolean result = false;
        try {
            Activity activity = getCocos2dxActivity();
            if (activity != null) {
                // The window is fullscreen if either the window flag FLAG_FULLSCREEN or the decor
                // view's SYSTEM_UI_FLAG_FULLSCREEN is set. The second is read only when the first
                // is absent.
                int layoutParamsFlags = activity.getWindow().getAttributes().flags;
                if ((layoutParamsFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    result = true;
                }

                if (!result) {
                    View decorView = activity.getWindow().getDecorView();
                    int systemUiVisibility = decorView.getSystemUiVisibility();
                    if ((systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isFullScreen:" + result);
        return result;
    }

    //get safe inset top height for Android 9
    public static int getSafeInsetTopHeightOnAndroidP() {
        int result = 0;
        try {
            Activity activity = getCocos2dxActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (activity != null && activity.getWindow() != null) {
                    WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                    if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                        // getSafeInsetTop is the distance from the top edge that content must keep
                        // to avoid the cutout. The bounding rects that follow are read only for
                        // logging.
                        result = windowInsets.getDisplayCutout().getSafeInsetTop();
                        Log.d(TAG, "getSafeInsetTopHeightOnAndroidP, getSafeInsetTop:" + result);
                        List<Rect> boundingRects = windowInsets.getDisplayCutout().getBoundingRects();
                        if (boundingRects != null && boundingRects.size() > 0) {
                            Log.d(TAG, "getSafeInsetTopHeightOnAndroidP, getBoundingRects size:" + boundingRects.size());
                        }
                    } else {
                        Log.d(TAG, "getSafeInsetTopHeightOnAndroidP, getDisplayCutout is null");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getSafeInsetTopHeightOnAndroidP:" + result);
        return result;
    }

    //get top height for cutout mode for Android 9
    public static int getTopHeightForCutoutModeOnAndroidP() {
        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The mode sets the rule: NEVER gives 0, DEFAULT gives 0 when fullscreen and the
                // top safe inset otherwise, and SHORT_EDGES gives the top safe inset. Any other
                // mode value keeps 0. For example, SHORT_EDGES with a safe inset of 96 returns 96.
                int layoutInDisplayCutoutMode = getLayoutInDisplayCutoutModeOnAndroidP();
                if (layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                    Log.d(TAG, "getTopHeightForCutoutModeOnAndroidP: LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER");
                } else if (layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT) {
                    Log.d(TAG, "getTopHeightForCutoutModeOnAndroidP: LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT");
                    boolean isFullScreen = isFullScreen();
                    if (isFullScreen) {
                        Log.d(TAG, "getTopHeightForCutoutModeOnAndroidP: LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, FULLSCREEN");
                    } else {
                        result = getSafeInsetTopHeightOnAndroidP();
                    }
                } else if (layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    Log.d(TAG, "getTopHeightForCutoutModeOnAndroidP: LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                    result = getSafeInsetTopHeightOnAndroidP();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getTopHeightForCutoutModeOnAndroidP:" + result);
        return result;
    }

    //get notch top height for Android 9
    public static int getNotchTopHeightOnAndroidP() {
        // For this brand, both the pre-28 vendor height and the standard cutout height are
        // computed. The larger one wins when the vendor reports a notch; for example, h_o 80 and
        // h_p 0 return 80.
        if (RomUtils.isHuawei()) {
            Log.d(TAG, "getNotchTopHeightOnAndroidP: huawei use Android O function");
            int h_o = getNotchHeightOnAndroidOAtHuawei();
            int h_p = getTopHeightForCutoutModeOnAndroidP();
            if (hasNotchOnAndroidOAtHuawei()) {
                int max = Math.max(h_o, h_p);
                Log.d(TAG, "getNotchTopHeightOnAndroidP: huawei has notch, H_O = " + h_o + ", H_P = " + h_p + ", H_MAX = " + max);
                return max;
            } else {
                Log.d(TAG, "getNotchTopHeightOnAndroidP: huawei not has notch, H_O = " + h_o + ", H_P = " + h_p);
                // Without a vendor-reported notch, the vendor height is ignored and only the
                // standard height is used, floored at 0.
                return Math.max(0, h_p);
            }
        } else {
            // Other brands on API 28 and higher rely only on the standard cutout mode and insets.
            int h_p = getTopHeightForCutoutModeOnAndroidP();
            Log.d(TAG, "getNotchTopHeightOnAndroidP:" + h_p);
            return h_p;
        }
    }

    //is set DisplayCutoutMode var
    private static boolean sIsSetDisplayCutoutMode = false;

    /**
     * Reports whether setDisplayInNotch or setNotDisplayInNotch has got past its enable check at
     * least once. The flag is set before the work runs and stays true even if that work throws.
     */
    public static boolean getIsSetDisplayCutoutMode() {
        return sIsSetDisplayCutoutMode;
    }

    //is enable set DisplayCutoutMode var
    private static boolean sIsEnableSetDisplayCutoutMode = true;

    //display in notch
    public static void setDisplayInNotch() {
        Log.d(TAG, "setDisplayInNotch");
        // sIsEnableSetDisplayCutoutMode starts true. While it is false, neither setter changes the
        // window or the set flag.
        if (!sIsEnableSetDisplayCutoutMode) {
            Log.d(TAG, "setDisplayInNotch: is not enable set display cutout mode, return");
            return;
        }
        sIsSetDisplayCutoutMode = true;
        try {
            // API 28 and higher uses the standard path, which for one brand also calls its pre-28
            // method. Below 28, only the brand router runs.
            if (isAndroidPAndHigher()) {
                setDisplayInNotchOnAndroidP();
            } else {
                setDisplayInNotchOnAndroidO();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //not display in notch
    public static void setNotDisplayInNotch() {
        Log.d(TAG, "setNotDisplayInNotch");
        if (!sIsEnableSetDisplayCutoutMode) {
            Log.d(TAG, "setNotDisplayInNotch: is not enable set display cutout mode, return");
            return;
        }
        sIsSetDisplayCutoutMode = true;
        try {
            // On API 28 and higher, the brand that also used its pre-28 path when displaying
            // instead clears its vendor flags through the pre-28 router. For that brand, the
            // standard cutout mode keeps the value it had.
            if (isAndroidPAndHigher() && !RomUtils.isHuawei()) {
                setNotDisplayInNotchOnAndroidP();
            } else {
                setNotDisplayInNotchOnAndroidO();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //display in notch on ui thread
    public static void setDisplayInNotchOnUiThread() {
        Log.d(TAG, "setDisplayInNotchOnUiThread");
        try {
            Activity activity = getCocos2dxActivity();
            // Window and view changes belong on the UI thread. This wrapper posts
            // setDisplayInNotch there so that callers on other threads, such as the cocos2d-x GL
            // thread, can request it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.setDisplayInNotch();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //not display in notch on ui thread
    public static void setNotDisplayInNotchOnUiThread() {
        Log.d(TAG, "setNotDisplayInNotchOnUiThread");
        try {
            Activity activity = getCocos2dxActivity();
            // The same UI-thread posting as the display wrapper, but for setNotDisplayInNotch.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.setNotDisplayInNotch();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get notch top height
    public static void getNotchTopHeightWithCallBack(final NotchTopHeightCallBack callback) {
        Log.d(TAG, "getNotchTopHeightWithCallBack");
        try {
            Activity activity = getCocos2dxActivity();
            View content = activity.getWindow().getDecorView();
            // Posting to the decor view runs the measurement later on the UI thread, after any
            // pending layout work. getRootWindowInsets is null before the view is attached, so an
            // immediate read could return 0.
            content.post(new Runnable() {
                @Override
                public void run() {
                    int result = getNotchTopHeight();
                    // The height is still computed when callback is null; it is just not
                    // delivered.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One shared instance for the whole class, holding Lua function handles by key between the
     * store and the later call.
     */
    private static LuaFuncMgr luaFuncMgr = new LuaFuncMgr();

    //get notch top height with lua call back
    public static void getNotchTopHeightWithLuaCallBack(int luaFunc) {
        Log.d(TAG, "getNotchTopHeightWithLuaCallBack");
        try {
            // The handle is stored before the measurement is posted, so it is in place when the
            // callback runs later on the UI thread. The height reaches Lua as a decimal string,
            // for example 96 becomes "96".
            luaFuncMgr.setLuaFunc(LUA_FUNC_GET_NOTCH_TOP_HEIGHT, luaFunc);
            getNotchTopHeightWithCallBack(new NotchTopHeightCallBack() {
                @Override
                public void onResult(int result) {
                    luaFuncMgr.callLuaFunc(LUA_FUNC_GET_NOTCH_TOP_HEIGHT, String.valueOf(result));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getNotchTopHeight() {
        int result = 0;
        try {
            // Chooses the standard cutout path from API 28 and the brand chain below it. Both
            // return pixels.
            if (isAndroidPAndHigher()) {
                result = getNotchTopHeightOnAndroidP();
            } else {
                result = getNotchTopHeightOnAndroidO();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchTopHeight:" + result);
        return result;
    }

    /**
     * Receives the notch height in pixels. getNotchTopHeightWithCallBack invokes it on the UI
     * thread from the decor view's message queue.
     */
    public interface NotchTopHeightCallBack {
        void onResult(int result);
    }

    //screen var
    public static final int VIVO_NOTCH = 0x00000020;
    public static final int VIVO_FILLET = 0x00000008;

    public static final int XIAOMI_FLAG_NOTCH_HORIZONTAL = 0x00000400;
    public static final int XIAOMI_FLAG_NOTCH_PORTRAIT = 0x00000200;
    public static final int XIAOMI_FLAG_NOTCH_SUPPORT = 0x00000100;
    /**
     * The sum of three distinct bits, 0x100 + 0x200 + 0x400 = 0x700. That is the same as OR-ing
     * them, so the flag tests require all three bits.
     */
    public static final int XIAOMI_FLAG_NOTCH = XIAOMI_FLAG_NOTCH_SUPPORT + XIAOMI_FLAG_NOTCH_PORTRAIT + XIAOMI_FLAG_NOTCH_HORIZONTAL;

    /**
     * The name of the secure setting that the vendor settings check reads with a default of -1.
     */
    public static final String HUAWEI_DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * A single bit, tested with AND in the window-flag check and passed to the reflective add and
     * clear flag calls.
     */
    public static final int HUAWEI_FLAG_NOTCH_SUPPORT = 0x00010000;
}
