/*
 * Builds the game-facing purchase record through from, the only code that writes its private
 * fields; an instance made with the implicit constructor keeps all three null.
 */
package io.fennemex.oversea.distribute;

import io.fennemex.oversea.distribute.data.PurchaseTO;

/**
 * What the game is told about a purchase: its own order id and product, and the server's order id.
 */
public class PurchaseItem {
    private String cpOrderId;
    private String productId;
    private String orderId;

    /**
     * Either argument may be null; its fields then stay null.
     */
    public static PurchaseItem from(PayParams params, PurchaseTO purchaseTO) {
        PurchaseItem item = new PurchaseItem();
        if (params != null) {
            item.cpOrderId = params.getCpOrderId();
            item.productId = params.getProductId();
        }
        if (purchaseTO != null) {
            // orderId comes only from the server-side PurchaseTO, never from the game's params.
            item.orderId = purchaseTO.getOrderId();
        }
        return item;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }
}
