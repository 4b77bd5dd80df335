/*
 * Image span that shows a bitmap scaled to 20 dp square in place of its source text. It is drawn
 * so its centre sits on the midpoint of the font's ascent and descent rather than on the baseline.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import io.fennemex.oversea.customer.util.Util;

/**
 * An emoji image drawn in place of its name (the source), centred on the line's text.
 */
public class CenterVerticalImageSpan extends ImageSpan {
    private static final int SIZE_DP = 20;

    public CenterVerticalImageSpan(Context context, Bitmap bitmap, String source) {
        super(sized(context, bitmap), source);
    }

    private static Drawable sized(Context context, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int size = Util.dip2px(context, SIZE_DP);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Ascent is negative, so (descent + ascent) / 2 is the text's centre above baseline y.
        // With y 100, ascent -30, descent 8 and a 60 px image, the centre is 89 and the image's
        // top is 59.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
