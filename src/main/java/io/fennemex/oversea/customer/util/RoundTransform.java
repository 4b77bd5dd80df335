/*
 * Glide bitmap transformation that either crops an image to a circle of a fixed diameter or rounds
 * its corners by a fixed radius, both in pixels. The factories pick the mode. equals, hashCode and
 * updateDiskCacheKey all depend on exactly the mode and the size, so Glide reuses a cached result
 * only for an identical transform.
 */
package io.fennemex.oversea.customer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation: rounded corners (radius in px) or a circle (diameter in px).
 */
public class RoundTransform extends BitmapTransformation {
    private static final String ID = "io.fennemex.oversea.customer.util.RoundTransform";
    private static final int DEFAULT_RADIUS_DP = 6;

    private final boolean circle;
    private final int size;

    private RoundTransform(boolean circle, int size) {
        this.circle = circle;
        this.size = size;
    }

    public static RoundTransform allRound() {
        // The default radius is 6 dp times the system density, truncated to whole pixels; at
        // density 3 that is 18 px.
        return allRound((int) (DEFAULT_RADIUS_DP * Resources.getSystem().getDisplayMetrics().density));
    }

    public static RoundTransform allRound(int radius) {
        return new RoundTransform(false, radius);
    }

    public static RoundTransform circle(int diameter) {
        return new RoundTransform(true, diameter);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (circle) {
            // The requested outWidth and outHeight are not used; the circle is always size by size
            // pixels.
            return TransformationUtils.circleCrop(pool, toTransform, size, size);
        }
        return TransformationUtils.roundedCorners(pool, toTransform, size);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform && ((RoundTransform) o).circle == circle && ((RoundTransform) o).size == size;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + (circle ? 1 : 0) + size * 31;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Writes five bytes, one for the mode and four for the size, so a circle of 40 and a
        // rounding of 40 get different keys.
        messageDigest.update(ByteBuffer.allocate(5).put((byte) (circle ? 1 : 0)).putInt(size).array());
    }
}
