/*
 * Holds two static helpers. One debounces clicks using a shared timestamp of the last call. The
 * other renders a bitmap into a centre-cropped, round-cornered PNG of an exact size.
 */
package io.fennemex.oversea.distribute.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;

public class Util {
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first call compares against the epoch and always returns false.
     */
    private static long lastClickTime;

    /**
     * True when called again within FAST_CLICK_INTERVAL ms of the previous call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Example: calls at 1000 and 1300 give 300 < 500, so the second call is fast.
        // lastClickTime is updated even on a fast call, so taps every 400 ms keep returning true.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * Scales the source to cover width x height, crops the centre and rounds the corners with the
     * given radius; returns the result as PNG bytes.
     */
    public static byte[] cropToPng(Bitmap source, int width, int height, int radius) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The larger of the two ratios makes the scaled source cover both sides. Example: an
        // 800x400 source into 200x200 gives max(0.25, 0.5) = 0.5, so the source is drawn at
        // 400x200.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // This centres the scaled image. For the 400x200 example, x shifts by (200-400)/2 = -100
        // and y by 0, so the middle 200 columns are kept.
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Outside the rounded rectangle the ARGB_8888 target stays transparent, which PNG keeps. A
        // radius of 0 gives square corners.
        new Canvas(target).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        target.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
