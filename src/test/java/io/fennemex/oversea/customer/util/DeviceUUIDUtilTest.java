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

import java.lang.reflect.Field;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceUUIDUtilTest {

    @Test
    public void theIdStaysTheSameAfterARestartThroughItsEncryptedFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        Field cache = DeviceUUIDUtil.class.getDeclaredField("sDeviceUUID");
        cache.setAccessible(true);
        cache.set(null, null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String first = DeviceUUIDUtil.getDeviceUUID(activity);

        // restart: the memory copy is gone and the key source gives another value
        cache.set(null, null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffeeeeddddcccc");
        String second = DeviceUUIDUtil.getDeviceUUID(activity);
        assertEquals(first, second);
        assertNotEquals(UUID.nameUUIDFromBytes("ffffeeeeddddcccc".getBytes("UTF-8")).toString(), second);
    }
}
