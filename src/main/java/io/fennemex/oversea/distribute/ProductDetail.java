/*
 * Description of one purchasable product delivered through ProductDetailsCallback: a product id, a
 * platform id with that platform's own product id, a type, display texts and price data. All
 * fields are plain values with setters and no checks, so any value never set stays null or zero.
 */
package io.fennemex.oversea.distribute;

public class ProductDetail {
    private String productId;
    /**
     * platformId and productType are raw ints; no constants for them are defined in this class.
     */
    private int platformId;
    /**
     * Kept apart from productId, so the two ids need not match.
     */
    private String platformProductId;
    private int productType;
    private String title;
    private String description;
    private String currencyCode;
    /**
     * price is text and priceAmountMicro a separate long; nothing here converts one into the
     * other, so they can disagree if set apart.
     */
    private String price;
    private long priceAmountMicro;
    /**
     * Both periods are stored as strings and never parsed here.
     */
    private String subscriptionPeriod;
    private String freeTrialPeriod;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public String getPlatformProductId() {
        return platformProductId;
    }

    public void setPlatformProductId(String platformProductId) {
        this.platformProductId = platformProductId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicro() {
        return priceAmountMicro;
    }

    public void setPriceAmountMicro(long priceAmountMicro) {
        this.priceAmountMicro = priceAmountMicro;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }
}
