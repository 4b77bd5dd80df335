/*
 * Two small text helpers: reading a whole stream into a string and writing a string to a file,
 * each in the charset given.
 */
package io.fennemex.oversea.customer.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {

    /**
     * Collects every byte before decoding once, so a multi-byte character split across two reads
     * still decodes whole. The stream is always closed, even when a read fails or the charset is
     * unknown; both of those are thrown to the caller.
     */
    public static String readTextStream(InputStream is, String charset) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toString(charset);
        } finally {
            is.close();
        }
    }

    /**
     * Replaces the file's content. Failures, including an unknown charset, are logged and not
     * thrown, so the caller cannot tell whether the write happened.
     */
    public static void saveFile(File file, String text, String charset) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(text.getBytes(charset));
        } catch (IOException e) {
            LogUtil.e("IoUtil", "save " + file + " failed: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
