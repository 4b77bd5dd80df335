/*
 * Checks ScreenUtils on a Robolectric screen of fixed size and density. The pixel getters are
 * compared with the configured screen and the activity's decor view. The notch height must reach a
 * Lua callback as text once the main looper and GL thread have run. Setting the notch display mode
 * must change the window's cutout mode and be reported back by getIsSetDisplayCutoutMode.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * xhdpi means two pixels per dp, so 400 by 800 dp gives the 800 by 1600 pixels expected below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class ScreenUtilsTest {

    @Test
    public void notchHeightReachesLuaAsDecimalString() throws Exception {
        Robolectric.buildActivity(FennemexActivity.class).setup();
        Cocos2dxLuaJavaBridge.takeCalls();
        // Callback id 5 heads the recorded line, and the height arrives as the string 0.
        ScreenUtils.getNotchTopHeightWithLuaCallBack(5);
        ShadowLooper.idleMainLooper();
        Cocos2dxHelper.waitForGLThread();
        assertEquals(Collections.singletonList("lua 5 0"), Cocos2dxLuaJavaBridge.takeCalls());
    }

    @Test
    public void displayGettersReportTheActivitysSizes() {
        FennemexActivity activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        assertEquals(800, ScreenUtils.getDisplayWidthPixels());
        assertEquals(1600, ScreenUtils.getDisplayHeightPixels());
        assertEquals(800, ScreenUtils.getRealWidthPixels());
        assertEquals(1600, ScreenUtils.getRealHeightPixels());
        // The Cocos2dx sizes follow the decor view, so they are compared with it instead of with
        // fixed numbers.
        assertEquals(activity.getWindow().getDecorView().getWidth(), ScreenUtils.getCocos2dxScreenWidthPixels());
        assertEquals(activity.getWindow().getDecorView().getHeight(), ScreenUtils.getCocos2dxScreenHeightPixels());
        assertEquals(0, ScreenUtils.getDisplayRotation());
    }

    @Test
    public void displayInNotchSetsTheWindowsCutoutMode() {
        FennemexActivity activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        // The change is posted to the UI thread, so the window attributes only change after the
        // main looper idles.
        ScreenUtils.setDisplayInNotchOnUiThread();
        ShadowLooper.idleMainLooper();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(ScreenUtils.getIsSetDisplayCutoutMode());
    }
}
