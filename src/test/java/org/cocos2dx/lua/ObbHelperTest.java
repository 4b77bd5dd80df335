/*
 * Checks ObbHelper.obbExist against an expansion file that each test writes into Robolectric's
 * external storage. Setup builds the activity, clears earlier bridge calls, zips three files under
 * a 1.0.7 folder and writes the zip to the OBB path. Each test calls obbExist with a size, an md5
 * hex string and Lua callback id 7. luaUntil then drives the main looper and GL thread and gathers
 * the lines Cocos2dxLuaJavaBridge records for Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObbHelperTest {

    private FennemexActivity activity;
    private File obb;
    private byte[] zip;

    @Before
    public void placeObb() throws Exception {
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        // Takes the calls recorded while the activity started, so each test sees only what its own
        // obbExist call sends to Lua.
        Cocos2dxLuaJavaBridge.takeCalls();
        // the zip's comment is chosen so that its md5 starts with a zero digit
        for (int comment = 0; zip == null || (MessageDigest.getInstance("MD5").digest(zip)[0] & 0xf0) != 0; comment++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.setComment("" + comment);
                // The version folder is its own entry. The right-md5 test expects its name back as
                // the version and the files unpacked without it.
                out.putNextEntry(new ZipEntry("1.0.7/"));
                for (String name : new String[] {"1.0.7/src/main.lua", "1.0.7/update.manifest", "1.0.7/res/a.txt"}) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
                }
            }
            zip = bytes.toByteArray();
        }
        // versionCode 286 of the manifest
        obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.fennemex.infinityarena/main.286.com.fennemex.infinityarena.obb");
        // The obb folder does not exist in fresh Robolectric storage, so it is created before the
        // write.
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), zip);
    }

    /** Runs the main looper and the GL thread until Lua got a line containing the given text. */
    private List<String> luaUntil(String last) throws Exception {
        List<String> lines = new ArrayList<>();
        // Stops once the newest line holds the text, or after 500 rounds of about 10 ms each. It
        // returns whatever it gathered, so a missing answer fails an assertion instead of hanging.
        for (int i = 0; i < 500 && (lines.isEmpty() || !lines.get(lines.size() - 1).contains(last)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            Cocos2dxHelper.waitForGLThread();
            lines.addAll(Cocos2dxLuaJavaBridge.takeCalls());
        }
        return lines;
    }

    @Test
    public void rightMd5UnpacksIntoFilesUpdate() throws Exception {
        // Signum 1 reads the digest as unsigned, and %032x pads it to 32 hex digits, keeping the
        // leading zero that setup arranged.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        // True comes back before any content check; the md5 outcome reaches Lua only later.
        assertTrue(ObbHelper.obbExist(zip.length, md5, 7));
        List<String> lines = luaUntil("\"code\":12");
        // Lua gets code 2 first, then three code 11 progress lines, then code 12 naming the
        // folder's version: five lines in all.
        assertEquals("lua 7 {\"code\":2}", lines.get(0));
        assertEquals(5, lines.size());
        for (String progress : lines.subList(1, 4)) {
            assertTrue(progress, progress.matches("lua 7 \\{\"progress\":\\d+,\"code\":11}"));
        }
        assertEquals("lua 7 {\"code\":12,\"version\":\"1.0.7\"}", lines.get(4));
        // Files land under files/update with the 1.0.7/ prefix stripped, and update.manifest is
        // not kept.
        File update = new File(activity.getFilesDir(), "update");
        assertEquals("content of 1.0.7/src/main.lua",
                new String(Files.readAllBytes(new File(update, "src/main.lua").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(update, "res/a.txt").isFile());
        assertFalse(new File(update, "update.manifest").exists());
    }

    @Test
    public void wrongMd5DeletesTheFile() throws Exception {
        // A wrong md5 still answers true; the mismatch is reported only afterwards, to Lua, as
        // code 3.
        assertTrue(ObbHelper.obbExist(zip.length, "0123abcd", 7));
        // Comparing the whole list as a string proves code 3 is the only line sent.
        assertEquals("[lua 7 {\"code\":3}]", luaUntil("\"code\"").toString());
        assertFalse(obb.exists());
    }

    @Test
    public void otherSizeOrNoFileIsFalse() throws Exception {
        // A size one byte off answers false and also removes the file, as the next line checks.
        // With the file gone, even the right size answers false.
        assertFalse(ObbHelper.obbExist(zip.length + 1, "0123abcd", 7));
        assertFalse(obb.exists());
        assertFalse(ObbHelper.obbExist(zip.length, "0123abcd", 7));
        // Both the looper and the GL thread are drained, so any posted Lua call would have been
        // recorded by now.
        ShadowLooper.idleMainLooper();
        Cocos2dxHelper.waitForGLThread();
        assertTrue(Cocos2dxLuaJavaBridge.takeCalls().isEmpty());
    }
}
