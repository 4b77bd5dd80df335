/*
 * Lets an image be pinch-zoomed while a one-finger tap still reaches the normal click handling.
 * Every touch goes to a ScaleGestureDetector, and setZoom clamps each result and applies it to
 * both axes. Events with more than one finger reach the base class only as a cancel.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms with two fingers (1 to 4 times, about its centre); a tap still clicks it.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale steps compound. At 2x, a step of 1.5 asks for 3x; another 1.5 step asks
                // for 4.5x, which setZoom cuts to 4.
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoom(float zoom) {
        // The scale never drops below 1, so the image cannot shrink under its laid-out size.
        zoom = Math.max(1f, Math.min(zoom, MAX_ZOOM));
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // A pinch is no tap: the click handling sees it cancelled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
