/*
 * Delivers one payment result: a status code, a message and the purchase.
 */
package io.fennemex.oversea.distribute;

public interface PayCallback {
    void onPayResult(int code, String msg, PurchaseItem purchaseItem);
}
