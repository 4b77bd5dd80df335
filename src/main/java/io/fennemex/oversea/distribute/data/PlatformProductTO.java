/*
 * GooglePayImpl queries the platform with platformProductId and keys the details it finds by
 * productId.
 */
package io.fennemex.oversea.distribute.data;

/**
 * A game product id and the platform's product for it (type 1 in-app, 2 subscription).
 */
public class PlatformProductTO {
    private String productId;
    private int platformId;
    private String platformProductId;
    /**
     * GooglePayImpl queries types 1 and 2 only; a product with any other type is never looked up.
     */
    private int productType;

    public String getProductId() {
        return productId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPlatformProductId() {
        return platformProductId;
    }

    public int getProductType() {
        return productType;
    }
}
