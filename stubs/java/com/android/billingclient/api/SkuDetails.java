/*
 * Stand-in for the Play billing client 1.x API (not served in a usable form: only 4.x+ is served,
 * another API). Written from the callers in this project only. As a billing service stand-in it
 * answers unpaid: no purchase is ever paid for, a purchase flow reports USER_CANCELED.
 *
 * Every product of the stand-in catalogue has the same fixed price; the title is the sku.
 */
package com.android.billingclient.api;

/** Store listing of one sku. No getter returns null. */
public class SkuDetails {
    static final String PRICE = "$0.99";
    static final long PRICE_AMOUNT_MICROS = 990000L;
    static final String PRICE_CURRENCY_CODE = "USD";

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }

    public String getPrice() {
        return PRICE;
    }

    public long getPriceAmountMicros() {
        return PRICE_AMOUNT_MICROS;
    }

    public String getPriceCurrencyCode() {
        return PRICE_CURRENCY_CODE;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + type + ", " + PRICE + "}";
    }
}
