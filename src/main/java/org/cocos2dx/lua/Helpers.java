/*
 * Builds the file names and the absolute path for expansion files, and checks whether a file with
 * the expected size is already there.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Names and finds the APK expansion (OBB) files: main.&lt;versionCode&gt;.&lt;package&gt;.obb in the shared
 * storage's Android/obb/&lt;package&gt;/ folder.
 */
public class Helpers {

    /**
     * EXP_PATH starts and ends with a separator, so appending it to the storage root and then the
     * package name gives a well-formed path.
     */
    static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        // Example: versionCode 7 for package p gives "main.7.p.obb", or "patch.7.p.obb" when
        // mainFile is false.
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory().toString() + EXP_PATH + c.getPackageName()
                + File.separator + fileName;
    }

    /**
     * True when the file is there with the expected size; a file of another size is deleted when
     * deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File fileForNewFile = new File(generateSaveFileName(c, fileName));
        // A missing file returns false without trying to delete anything. The result of delete is
        // ignored, so a file that cannot be removed still just yields false.
        if (fileForNewFile.exists()) {
            if (fileForNewFile.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                fileForNewFile.delete();
            }
        }
        return false;
    }
}
