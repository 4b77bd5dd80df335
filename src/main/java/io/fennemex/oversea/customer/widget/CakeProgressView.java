/*
 * White pie progress indicator: an outline ring, then a filled wedge inside it whose angle is
 * proportional to the progress. All sizes scale with the view's width.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that fills clockwise from the top with the progress (0 to 100) inside a thin ring.
 */
public class CakeProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CakeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 160, the stroke is 10, the ring's oval runs from 10 to 150, and the
        // inset of 20 leaves a pie from 30 to 130.
        float stroke = getWidth() / 16f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.FILL);
        oval.inset(stroke * 2, stroke * 2);
        // Starts at -90 degrees, which is the top, so progress 25 sweeps 90 degrees clockwise;
        // useCenter true draws a wedge to the centre.
        canvas.drawArc(oval, -90, 360f * progress / 100, true, paint);
    }
}
