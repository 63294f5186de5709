/*
 * Stand-in for the Play billing client 1.x API (not served in a usable form: only 4.x+ is served,
 * another API). Written from the callers in this project only. As a billing service stand-in it
 * answers unpaid: no purchase is ever paid for, a purchase flow reports USER_CANCELED.
 *
 * A Purchase is only made while a test has set BillingClient.paid.
 */
package com.android.billingclient.api;

import java.util.List;

/** One purchase. No getter returns null; the stand-in signs nothing, so the signature is "". */
public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String type;
    private final long purchaseTime;
    private final String purchaseToken;

    Purchase(String orderId, String packageName, String sku, String type, long purchaseTime,
            String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    /** Milliseconds since the epoch. */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Subscriptions renew; products don't. */
    public boolean isAutoRenewing() {
        return BillingClient.SkuType.SUBS.equals(type);
    }

    public String getSignature() {
        return "";
    }

    String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Purchase{" + orderId + ", " + sku + ", " + type + ", " + purchaseToken + "}";
    }

    /** Answer of BillingClient.queryPurchases. The list is never null (empty on error). */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
