/*
 * Stores objects as Gson JSON strings in one private preferences file and reads them back into a
 * requested type; writes are applied asynchronously.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The SDK's shared preferences; objects are kept as JSON.
 */
public class PrefUtil {
    private static final String PREF_NAME = "fennemex_distribute";
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PrefUtil(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefUtil getInstance(Context context) {
        // Returns a new wrapper each time, and every wrapper reads and writes the same file.
        return new PrefUtil(context);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public Object getObject(String key, Type type) {
        String json = preferences.getString(key, null);
        // A String is stored as quoted JSON, so it is read back with String.class, as getDeviceId
        // does.
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * A null value removes the key.
     */
    public void putObject(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
