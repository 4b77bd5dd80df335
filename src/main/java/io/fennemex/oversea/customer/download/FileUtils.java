/*
 * Removes a file or a whole directory tree depth-first, because File.delete only removes a
 * directory once it is empty.
 */
package io.fennemex.oversea.customer.download;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so the recursion is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
