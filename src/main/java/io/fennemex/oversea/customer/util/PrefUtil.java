/*
 * Keeps the SDK's long and string values in the private preferences file dgcs_pref, behind one
 * lazily created instance.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences, in the context Resource.init was given.
 */
public class PrefUtil {

    private static PrefUtil sInstance;
    private final SharedPreferences sp;

    private PrefUtil(Context context) {
        sp = context.getSharedPreferences("dgcs_pref", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads cannot each create an instance; Resource.getContext must
     * already return a context when this is first called.
     */
    public static synchronized PrefUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PrefUtil(Resource.getContext());
        }
        return sInstance;
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value, but a process killed before the write loses it.
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
