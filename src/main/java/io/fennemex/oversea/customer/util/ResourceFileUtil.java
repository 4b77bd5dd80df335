/*
 * Looks up strings, colours and drawables by name, first in a zip of overrides under the app's
 * files directory and then in the app's own resources. init builds the single instance and loads
 * the zip at once. loadZip reads every zip entry into memory, parses colors.json and picks the
 * strings for the current language; update and updateLanguage repeat those steps later. Lookups
 * never touch the file: they read the maps that loadZip last swapped in, so a lookup during a
 * background update sees either the old set or the new one whole. The drawable factories at the
 * end need init to have run first.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Strings, drawables and colours by name: the app's resources, overridden by the resource zip the
 * server offers (files/dgcs_server_res_210.zip). The zip holds strings/&lt;language&gt;.json and
 * colors.json (name to value) and drawable/&lt;name&gt;.png.
 */
public class ResourceFileUtil {

    /**
     * Name of the zip inside context.getFilesDir(); when the file is absent, every lookup falls
     * back to the app's resources.
     */
    private static final String RES_FILE = "dgcs_server_res_210.zip";

    private static ResourceFileUtil sInstance;

    private final Context context;
    private final Resources resources;
    private final String pkgName;
    /**
     * Maps each entry name to that file's bytes for every file in the zip; loadZip replaces the
     * whole map and never edits it in place.
     */
    private Map<String, byte[]> zipFiles = new HashMap<>();
    private Map<String, String> strings = new HashMap<>();
    private Map<String, String> colors = new HashMap<>();
    /**
     * Volatile because an async update writes it on a pool thread while callers poll
     * isUpdateComplete from other threads.
     */
    private volatile boolean updateComplete;

    private ResourceFileUtil(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.pkgName = context.getPackageName();
    }

    /**
     * Replaces any earlier instance and loads synchronously, so lookups work as soon as this
     * returns.
     */
    public static ResourceFileUtil init(Context context) {
        sInstance = new ResourceFileUtil(context);
        sInstance.update(false);
        return sInstance;
    }

    public static ResourceFileUtil getInstance() {
        return sInstance;
    }

    /**
     * Reads the zip again; in the background when async.
     */
    public void update(boolean async) {
        // Cleared first, so isUpdateComplete reads false until this load ends, even when the load
        // runs later on the pool.
        updateComplete = false;
        if (async) {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    loadZip();
                }
            });
        } else {
            loadZip();
        }
    }

    public boolean isUpdateComplete() {
        return updateComplete;
    }

    /**
     * The game language changed: take that language's strings from the zip.
     */
    public static void updateLanguage() {
        if (sInstance != null) {
            // Only the strings are reread, from the zip bytes already in memory, so a newly
            // downloaded zip still needs update.
            sInstance.loadStrings();
        }
    }

    private void loadZip() {
        // Filled locally and assigned at the end, so readers never see a half-read map; entries
        // read before a failure are kept.
        Map<String, byte[]> files = new HashMap<>();
        File file = new File(context.getFilesDir(), RES_FILE);
        if (file.exists()) {
            try {
                ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    if (!entry.isDirectory()) {
                        files.put(entry.getName(), readAll(zis));
                    }
                }
                zis.close();
            } catch (Exception e) {
                LogUtil.e("ResourceFileUtil", "read " + file + " failed: " + e.getMessage());
            }
        }
        // Must come before readMap and loadStrings, which both read this field.
        zipFiles = files;
        colors = readMap("colors.json");
        loadStrings();
        updateComplete = true;
    }

    private void loadStrings() {
        // Falls back to "en" when no language is set; a language named "fr", for example, reads
        // strings/fr.json.
        String language = DataHelper.getLanguage() != null ? DataHelper.getLanguage().getName() : "en";
        Map<String, String> map = readMap("strings/" + language + ".json");
        // A missing, empty or unparsable language file gives an empty map, so the English strings
        // are used instead.
        if (map.isEmpty()) {
            map = readMap("strings/en.json");
        }
        strings = map;
    }

    private Map<String, String> readMap(String name) {
        byte[] bytes = zipFiles.get(name);
        if (bytes == null) {
            return new HashMap<>();
        }
        try {
            Map<String, String> map = new Gson().fromJson(new String(bytes, "UTF-8"), new TypeToken<Map<String, String>>() {
            }.getType());
            // Gson yields null for empty text; returning an empty map instead keeps lookups
            // falling back to the app resources.
            return map != null ? map : new HashMap<String, String>();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    private static byte[] readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }

    private int getId(String name, String type) {
        return resources.getIdentifier(name, type, pkgName);
    }

    public String getString(String name) {
        String value = strings.get(name);
        if (value != null) {
            return value;
        }
        int id = getId(name, "string");
        // Lookup order is the zip string, then the app string resource, then the name itself, so a
        // missing key shows as its name rather than failing.
        return id != 0 ? resources.getString(id) : name;
    }

    public Drawable getDrawable(String name) {
        // A PNG in the zip wins over a drawable resource of the same name; the result is null when
        // neither exists.
        byte[] png = zipFiles.get("drawable/" + name + ".png");
        if (png != null) {
            return new BitmapDrawable(resources, BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        int id = getId(name, "drawable");
        return id != 0 ? resources.getDrawable(id, context.getTheme()) : null;
    }

    public int getColor(String name) {
        String value = colors.get(name);
        if (value != null) {
            // Zip colour values go through Color.parseColor, so they must be in a form it accepts,
            // such as "#RRGGBB". A name missing from the zip falls back to the color resource,
            // then to black.
            return Color.parseColor(value);
        }
        int id = getId(name, "color");
        return id != 0 ? resources.getColor(id, context.getTheme()) : Color.BLACK;
    }

    /**
     * Builds a solid rounded rectangle in the named colour; radiusDp is turned into pixels by
     * Util.dip2px, so 12 dp at density 2 gives 24 px.
     */
    private static Drawable roundRect(String color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(sInstance.getColor(color));
        drawable.setCornerRadius(Util.dip2px(sInstance.context, radiusDp));
        return drawable;
    }

    public static Drawable dgcs_bottom_sheet_bg() {
        return roundRect("dgcs_bottom_sheet_bg", 12);
    }

    public static Drawable dgcs_spinner_divider() {
        return roundRect("dgcs_spinner_divider", 0);
    }

    public static Drawable dgcs_submit_order_view_bg() {
        return roundRect("dgcs_submit_order_bg_color", 4);
    }
}
