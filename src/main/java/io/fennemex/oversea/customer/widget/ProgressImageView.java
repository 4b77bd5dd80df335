/*
 * Image view that spins whenever it is actually on screen, using a RotationAnimWrapper created the
 * first time it is needed. Attaching, and visibility changes of the view or any ancestor, start or
 * stop the spin through updateAnim; detaching cancels it.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A loading image that turns while it is shown.
 */
public class ProgressImageView extends ImageView {
    private RotationAnimWrapper animWrapper;

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnim();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animWrapper != null) {
            animWrapper.cancel();
        }
    }

    private void updateAnim() {
        if (animWrapper == null) {
            animWrapper = new RotationAnimWrapper(this);
        }
        // isShown also needs every ancestor to be visible and the view to be attached, so a hidden
        // parent stops the spin too.
        if (isShown()) {
            animWrapper.start();
        } else {
            animWrapper.cancel();
        }
    }
}
