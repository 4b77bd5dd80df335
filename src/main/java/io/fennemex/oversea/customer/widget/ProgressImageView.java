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
        if (animWrapper == null) {
            animWrapper = new RotationAnimWrapper(this);
        }
        if (isShown()) {
            animWrapper.start();
        } else {
            animWrapper.cancel();
        }
    }
}
