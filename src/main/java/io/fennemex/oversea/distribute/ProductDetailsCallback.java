/*
 * Delivers product details as a string-keyed map, with a status code and message.
 */
package io.fennemex.oversea.distribute;

import java.util.Map;

public interface ProductDetailsCallback {
    void onGotProductDetails(int code, String msg, Map<String, ProductDetail> productDetails);
}
