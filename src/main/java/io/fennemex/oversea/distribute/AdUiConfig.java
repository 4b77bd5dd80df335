/*
 * Read-only holder of the ViewGroup a banner goes into and the banner's width and height.
 */
package io.fennemex.oversea.distribute;

import android.view.ViewGroup;

/**
 * Where and how large a banner is shown.
 */
public class AdUiConfig {
    private ViewGroup container;
    private int width;
    private int height;

    public ViewGroup getContainer() {
        return container;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
