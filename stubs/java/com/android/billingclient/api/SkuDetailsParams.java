/*
 * Stand-in for the Play billing client 1.x API (not served in a usable form: only 4.x+ is served,
 * another API). Written from the callers in this project only. As a billing service stand-in it
 * answers unpaid: no purchase is ever paid for, a purchase flow reports USER_CANCELED.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Which skus to describe, all of one type (BillingClient.SkuType). */
public class SkuDetailsParams {
    private final List<String> skus;
    private final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Null when no list was set. */
    List<String> getSkusList() {
        return skus;
    }

    String getSkuType() {
        return type;
    }

    public static class Builder {
        private List<String> skus;
        private String type;

        Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skus = skusList == null ? null
                    : Collections.unmodifiableList(new ArrayList<String>(skusList));
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus, type);
        }
    }
}
