/*
 * Slides a view along one axis over 300 ms by animating its translation between an offset and
 * zero. translationX negates the distance, so the view moves to and from the left. translationY
 * keeps it positive, so the view moves to and from the bottom.
 */
package io.fennemex.oversea.customer.widget.helper;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Slides: the main view in from and out to the left, the bottom sheet up from and down to the
 * bottom, by the given distance.
 */
public class AnimHelper {
    private static final long DURATION = 300;

    public static void translationX(View view, int distance, boolean isShow, AnimatorListenerAdapter listener) {
        slide(view, View.TRANSLATION_X, -distance, isShow, listener);
    }

    public static void translationY(View view, int distance, boolean isShow, AnimatorListenerAdapter listener) {
        slide(view, View.TRANSLATION_Y, distance, isShow, listener);
    }

    private static void slide(View view, Property<View, Float> property, float away, boolean isShow, AnimatorListenerAdapter listener) {
        // Showing runs from the offset back to 0, and hiding runs from 0 out to it. For example,
        // translationX with 200 hides by moving from 0 to -200.
        ObjectAnimator animator = isShow
                ? ObjectAnimator.ofFloat(view, property, away, 0f)
                : ObjectAnimator.ofFloat(view, property, 0f, away);
        animator.setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
