/*
 * Resolves a picked uri in up to three steps and stops at the first that gives a path: the uri's
 * own path, the media store's data column, and a byte copy into the cache folder. The same query
 * supplies the display name used for the copy, with a time-based name as the fallback. Failures
 * are logged, and the result is null only for a null uri or a failed copy.
 */
package io.fennemex.oversea.customer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns what a picker returns into a file path: a file uri gives its path, a content uri its
 * media store path, and any other content (another app's or the file provider's) is copied into
 * the cache folder under its display name.
 */
public class PhotoUriHelper {

    public static String getRealPathFromUri(Context context, Uri uri, boolean isVideo) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Pictures and videos are asked for their path under different media store columns.
        String column = isVideo ? MediaStore.Video.Media.DATA : MediaStore.Images.Media.DATA;
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(column);
                // The column's path is used only when it names a file this process can read;
                // otherwise the content is copied below.
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null
                        && new File(cursor.getString(dataIndex)).canRead()) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            LogUtil.e("PhotoUriHelper", "query " + uri + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            // Without a display name, the copy is named after the current time in milliseconds
            // plus .mp4 or .jpg.
            name = System.currentTimeMillis() + (isVideo ? ".mp4" : ".jpg");
        }
        // A later pick with the same display name overwrites the earlier copy.
        File file = new File(context.getCacheDir(), "dgcs_pick_" + name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("PhotoUriHelper", "copy " + uri + " failed: " + e);
            return null;
        }
    }
}
