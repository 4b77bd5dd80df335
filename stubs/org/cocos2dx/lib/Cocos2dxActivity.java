// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): a plain Activity
// that keeps the running instance for getContext() and reports its content size as the GL
// surface's size.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext;

    protected FrameLayout mFrameLayout;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // Only an empty FrameLayout here, while the engine's activity also adds its GL surface
        // view to it.
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public int getCocos2dxScreenWidth() {
        int width = mFrameLayout.getWidth();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    public int getCocos2dxScreenHeight() {
        int height = mFrameLayout.getHeight();
        return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
    }
}
