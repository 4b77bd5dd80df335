/*
 * Wraps one ObjectAnimator that turns an image view from 0 to 360 degrees each second at constant
 * speed, repeating until cancel is called.
 */
package io.fennemex.oversea.customer.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Turns an image round and round until cancelled (a loading indicator).
 */
public class RotationAnimWrapper {
    private final ObjectAnimator animator;

    public RotationAnimWrapper(ImageView imageView) {
        // Animates the view's rotation property, so the drawing turns while the layout bounds stay
        // as they are.
        animator = ObjectAnimator.ofFloat(imageView, View.ROTATION, 0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
