/*
 * Measures the soft keyboard on every global layout pass by comparing the window height with the
 * bottom of its visible display frame. The first nonzero height becomes the reference; a later
 * change in height replaces the reference instead of measuring. Crossing the quarter threshold, or
 * a new height while the keyboard is open, calls OnSoftPop or OnSoftClose, which subclasses
 * override. The static activity and response flag are shared by every instance.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Watches the game window's visible frame: the part of the window a soft keyboard covers is its
 * height. A keyboard is taken as open when it covers more than a quarter of the window.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {
    /**
     * The game activity: its window is the one measured, whatever context the view has.
     */
    public static Activity sActivity;
    /**
     * Off while a bottom sheet is open: the sheet's own inputs move the keyboard then.
     */
    private static boolean sResponseKeyboardChange = true;

    /**
     * Reused on every pass rather than allocated anew.
     */
    private final Rect visibleFrame = new Rect();
    private int windowHeight;
    private int keyboardHeight;
    private boolean isSoftKeyboardPop;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on each layout pass of the tree, so both typing and resizing trigger a new
                // measurement.
                measureKeyboard();
            }
        });
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static void setResponseKeyboardChange(boolean responseKeyboardChange) {
        sResponseKeyboardChange = responseKeyboardChange;
    }

    public static boolean isResponseKeyboardChange() {
        return sResponseKeyboardChange;
    }

    private void measureKeyboard() {
        if (isClosed()) {
            return;
        }
        View root = sActivity != null ? sActivity.getWindow().getDecorView() : getRootView();
        int height = root.getHeight();
        // A root that is not yet laid out reports 0, so measuring waits for a real height.
        if (height == 0) {
            return;
        }
        if (windowHeight == 0) {
            windowHeight = height;
        } else if (windowHeight != height) {
            // The window itself changed size (rotation, split screen): measuring starts again there.
            onGlobalLayoutChanged();
            return;
        }
        root.getWindowVisibleDisplayFrame(visibleFrame);
        int covered = windowHeight - visibleFrame.bottom;
        // With a window of 2000 and a visible bottom of 1200, 800 is covered, which is more than
        // 500, so the keyboard is open at 800. The 120 covered by a navigation bar stays below 500
        // and counts as closed.
        boolean pop = covered > windowHeight / 4;
        // While open, a new height, such as a taller keyboard, is reported again; a closed state
        // is reported only once.
        if (pop != isSoftKeyboardPop || (pop && covered != keyboardHeight)) {
            isSoftKeyboardPop = pop;
            keyboardHeight = covered;
            if (pop) {
                OnSoftPop(covered);
            } else {
                OnSoftClose();
            }
        }
    }

    public boolean isSoftKeyboardPop() {
        return isSoftKeyboardPop;
    }

    /**
     * Forgets the measured window, so the next layout pass measures from scratch.
     */
    public void resetMeasureState() {
        // With windowHeight at 0, the next pass takes the current height as the reference.
        windowHeight = 0;
        keyboardHeight = 0;
        isSoftKeyboardPop = false;
    }

    /**
     * The window changed size: its new height is the one measured against from now on.
     */
    protected void onGlobalLayoutChanged() {
        View root = sActivity != null ? sActivity.getWindow().getDecorView() : getRootView();
        // The pop state and keyboard height are kept, so the next pass compares against them.
        windowHeight = root.getHeight();
    }

    /**
     * No measuring while the screen is closed.
     */
    protected boolean isClosed() {
        // Always false here; subclasses override it to pause measuring.
        return false;
    }

    public void OnSoftPop(int height) {
    }

    public void OnSoftClose() {
    }
}
