/*
 * Looks up a string resource by its name at call time, using the resources and package of the
 * activity the SDK currently holds as its game activity.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;

import io.fennemex.oversea.distribute.FennemexSdk;

/**
 * The app's string resources by name, read through the game activity.
 */
public class StringResUtil {

    /**
     * Returns the name itself when the app has no such string.
     */
    public static String get(String name) {
        Context context = FennemexSdk.getInstance().getGameActivity();
        // getIdentifier returns 0 when the package has no string of that name, and that 0 selects
        // the fallback to the name itself.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
