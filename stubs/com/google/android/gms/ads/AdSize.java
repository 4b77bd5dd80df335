// Stand-in for AdMob's AdSize (not served): a banner's width and height.
package com.google.android.gms.ads;

/**
 * No getWidth or getHeight, unlike AdMob's AdSize.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
