/*
 * Stand-in for the Play billing client 1.x API (not served in a usable form: only 4.x+ is served,
 * another API). Written from the callers in this project only. As a billing service stand-in it
 * answers unpaid: no purchase is ever paid for, a purchase flow reports USER_CANCELED.
 */
package com.android.billingclient.api;

/** Connection events of a BillingClient. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
