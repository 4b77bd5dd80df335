/*
 * Reads a named field of the app's R$styleable class by reflection: a single int for an attribute
 * index, or an int array for a styleable. A missing name is logged and gives 0 or an empty array,
 * never an exception.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Styleables by name, read from the app's generated R.styleable.
 */
public class ResourceUtil {

    private static Object getStyleableField(Context context, String name) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clazz.getField(name);
            // The fields are static, so they are read with a null instance.
            return field.get(null);
        } catch (Exception e) {
            LogUtil.e("ResourceUtil", "styleable " + name + " not found");
            return null;
        }
    }

    public static int getStyleable(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static int[] getStyleableArray(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }
}
