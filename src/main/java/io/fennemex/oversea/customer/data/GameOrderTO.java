/*
 * Read-only order filled by Gson; amount stays the string that was sent, createTime is a long, and
 * status is a plain integer code.
 */
package io.fennemex.oversea.customer.data;

/**
 * One of the player's game orders.
 */
public class GameOrderTO {

    private String orderId;
    private String productName;
    private String amount;
    private long createTime;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
