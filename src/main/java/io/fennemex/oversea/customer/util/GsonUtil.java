/*
 * Turns any object into JSON text through one Gson instance shared by every call.
 */
package io.fennemex.oversea.customer.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
