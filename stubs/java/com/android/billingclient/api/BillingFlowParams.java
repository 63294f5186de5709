/*
 * Stand-in for the Play billing client 1.x API (not served in a usable form: only 4.x+ is served,
 * another API). Written from the callers in this project only. As a billing service stand-in it
 * answers unpaid: no purchase is ever paid for, a purchase flow reports USER_CANCELED.
 */
package com.android.billingclient.api;

/** What to buy: one sku of one type (BillingClient.SkuType). */
public class BillingFlowParams {
    private final String sku;
    private final String type;

    private BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getSku() {
        return sku;
    }

    String getSkuType() {
        return type;
    }

    public static class Builder {
        private String sku;
        private String type;

        Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type);
        }
    }
}
