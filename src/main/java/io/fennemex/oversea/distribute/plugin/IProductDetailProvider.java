/*
 * Looks up platform titles and prices for the backend's product mappings and answers
 * asynchronously through the callback, as GooglePayImpl does once billing is connected.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.data.PlatformProductTO;

import java.util.List;

/**
 * Answers with the details keyed by the game's product id.
 */
public interface IProductDetailProvider {
    void getProductDetails(Activity activity, List<PlatformProductTO> products, ProductDetailsCallback callback);
}
