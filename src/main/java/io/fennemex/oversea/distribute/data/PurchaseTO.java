/*
 * The backend's order for a purchase. GooglePayImpl sends orderId with the platform purchase, and
 * only orderId is settable, which querySubscribe uses when it rebuilds an order from the platform.
 */
package io.fennemex.oversea.distribute.data;

public class PurchaseTO {
    private String orderId;
    private String jumpUrl;
    private double usdPrice;
    private String platformProductId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public double getUsdPrice() {
        return usdPrice;
    }

    public String getPlatformProductId() {
        return platformProductId;
    }
}
