/*
 * Checks that DeviceUUIDUtil keeps the same id across simulated restarts. The in-memory copy is
 * cleared through reflection and ANDROID_ID is changed. The id must then come from the util's
 * stored copies rather than from the new ANDROID_ID, even after some copies are deleted.
 */
package io.fennemex.oversea.customer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.provider.Settings;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceUUIDUtilTest {

    @Test
    public void theIdStaysTheSameAfterARestartThroughItsEncryptedFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        Field cache = DeviceUUIDUtil.class.getDeclaredField("sDeviceUUID");
        cache.setAccessible(true);
        // Setting the static field to null drops the cached id, so the next getDeviceUUID must
        // read its files or derive a new id.
        cache.set(null, null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String first = DeviceUUIDUtil.getDeviceUUID(activity);

        // restart: the memory copy is gone and the key source gives another value
        cache.set(null, null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffeeeeddddcccc");
        String second = DeviceUUIDUtil.getDeviceUUID(activity);
        assertEquals(first, second);
        // The result is not the name-based UUID of the new ANDROID_ID, so it was not derived
        // again.
        assertNotEquals(UUID.nameUUIDFromBytes("ffffeeeeddddcccc".getBytes("UTF-8")).toString(), second);

        // a lost copy is restored from the others, and then keeps the id on its own
        Field sdRoot = Class.forName(DeviceUUIDUtil.class.getName() + "$UUIDFileInfo").getDeclaredField("SD_ROOT");
        sdRoot.setAccessible(true);
        File root = (File) sdRoot.get(null); // the storage root as first loaded
        deleteFilesIn(new File(root, ".Android"));
        cache.set(null, null);
        assertEquals(first, DeviceUUIDUtil.getDeviceUUID(activity));
        deleteFilesIn(new File(root, "Android/data"));
        deleteFilesIn(new File(root, ".dgames"));
        cache.set(null, null);
        assertEquals(first, DeviceUUIDUtil.getDeviceUUID(activity));
    }

    private static void deleteFilesIn(File dir) {
        // The directory must exist, since listFiles gives null otherwise. Only files are removed;
        // subdirectories stay.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
