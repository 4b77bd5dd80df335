package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    @Test
    public void notchHeightReachesLuaAsDecimalString() throws Exception {
        Robolectric.buildActivity(FennemexActivity.class).setup();
        Cocos2dxLuaJavaBridge.takeCalls();
        ScreenUtils.getNotchTopHeightWithLuaCallBack(5);
        ShadowLooper.idleMainLooper();
        Cocos2dxHelper.waitForGLThread();
        assertEquals(Collections.singletonList("lua 5 0"), Cocos2dxLuaJavaBridge.takeCalls());
    }
}
