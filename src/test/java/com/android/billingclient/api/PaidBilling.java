package com.android.billingclient.api;

/**
 * Test-only access to the billing stand-in's hooks (package-private there): makes its purchase
 * flows paid, and counts the products the store account owns.
 */
public final class PaidBilling {

    private PaidBilling() {
    }

    /** Purchase flows are paid from now on. */
    public static void pay() {
        BillingClient.paid = true;
    }

    /** Unpaid again, and every purchase forgotten. */
    public static void reset() {
        BillingClient.reset();
    }

    /** The in-app products the account owns (bought and not consumed). */
    public static int owned() {
        BillingClient client = new BillingClient(null, null);
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().size();
    }
}
