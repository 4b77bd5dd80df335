package io.fennemex.oversea.distribute.data;

public class PurchaseTO {
    private String orderId;
    private String jumpUrl;
    private double usdPrice;

    public String getOrderId() {
        return orderId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public double getUsdPrice() {
        return usdPrice;
    }
}
