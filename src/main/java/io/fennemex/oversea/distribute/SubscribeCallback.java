/*
 * Reports a single subscription purchase, and separately the list a subscription query found.
 */
package io.fennemex.oversea.distribute;

import java.util.List;

public interface SubscribeCallback {
    void onSubscribeResult(int code, String msg, PurchaseItem purchaseItem);

    void onQuerySubscribeResult(int code, String msg, List<PurchaseItem> purchaseItems);
}
