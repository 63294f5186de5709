/*
 * Stand-in for the Play billing client 1.x API (not served in a usable form: only 4.x+ is served,
 * another API). Written from the callers in this project only. As a billing service stand-in it
 * answers unpaid: no purchase is ever paid for, a purchase flow reports USER_CANCELED.
 *
 * Behaviour:
 * - startConnection always succeeds: isReady() turns true, then onBillingSetupFinished(OK) is
 *   called at once on the calling thread. endConnection makes it not ready again; while not
 *   ready, every call answers SERVICE_DISCONNECTED.
 * - querySkuDetailsAsync describes any requested sku from a fixed catalogue (title = sku,
 *   "$0.99", 990000 micros, "USD", the requested type), answering at once on the calling thread.
 * - launchBillingFlow returns OK (the flow "opened"); the purchase result is then posted to the
 *   main thread (Handler on Looper.getMainLooper()): onPurchasesUpdated(USER_CANCELED, null).
 *   USER_CANCELED was chosen as the refusal: it says the purchase was not completed, i.e. not
 *   paid, while ITEM_UNAVAILABLE would contradict the catalogue that just priced the sku.
 * - queryPurchases / queryPurchaseHistoryAsync answer OK with the owned purchases / the purchases
 *   ever made, both empty since nothing is paid; consumeAsync of an unknown token answers
 *   ITEM_NOT_OWNED.
 *
 * The one exception: a test may set the package-private static field paid (see there). Then a
 * purchase flow reports OK with one Purchase, which is owned (shared by every client of the
 * process, as a store account would be) until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /** Response codes. */
    public static final class BillingResponse {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponse() {
        }
    }

    /** Sku types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /**
     * Test hook, set only by tests (a class in the same package, com.android.billingclient.api,
     * under src/test). While true, purchase flows are paid. Main code must not touch it; it is
     * deliberately not public.
     */
    static volatile boolean paid;

    /** Guards OWNED, HISTORY and count. */
    private static final Object LOCK = new Object();
    /** Owned purchases by token, shared by every client of the process. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<String, Purchase>();
    /** Every purchase made, consumed or not. */
    private static final List<Purchase> HISTORY = new ArrayList<Purchase>();
    private static int count;

    /**
     * Test hook, called only by tests (same package under src/test): forgets every purchase and
     * sets paid back to false.
     */
    static void reset() {
        synchronized (LOCK) {
            paid = false;
            OWNED.clear();
            HISTORY.clear();
            count = 0;
        }
    }

    private static final String FEATURE_SUBSCRIPTIONS = "subscriptions";
    private static final String FEATURE_SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public int isFeatureSupported(String feature) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (FEATURE_SUBSCRIPTIONS.equals(feature) || FEATURE_SUBSCRIPTIONS_UPDATE.equals(feature)) {
            return BillingResponse.OK;
        }
        // The VR features, and anything unknown.
        return BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (params == null || isEmpty(params.getSku()) || !isType(params.getSkuType())) {
            return BillingResponse.DEVELOPER_ERROR;
        }
        final String sku = params.getSku();
        final String type = params.getSkuType();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                    return;
                }
                Purchase purchase = buy(sku, type);
                if (purchase == null) {
                    listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                }
            }
        });
        return BillingResponse.OK;
    }

    /** Records a paid purchase; null when the sku is already owned. */
    private Purchase buy(String sku, String type) {
        synchronized (LOCK) {
            for (Purchase owned : OWNED.values()) {
                if (owned.getSku().equals(sku) && owned.getType().equals(type)) {
                    return null;
                }
            }
            int n = ++count;
            Purchase purchase = new Purchase("order-" + n, context.getPackageName(), sku, type,
                    System.currentTimeMillis(), "token-" + sku + "-" + n);
            OWNED.put(purchase.getPurchaseToken(), purchase);
            HISTORY.add(purchase);
            return purchase;
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED,
                    new ArrayList<SkuDetails>());
            return;
        }
        List<String> skus = params == null ? null : params.getSkusList();
        if (skus == null || skus.isEmpty() || !isType(params.getSkuType())) {
            responseListener.onSkuDetailsResponse(BillingResponse.DEVELOPER_ERROR,
                    new ArrayList<SkuDetails>());
            return;
        }
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : skus) {
            if (!isEmpty(sku)) {
                details.add(new SkuDetails(sku, params.getSkuType()));
            }
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        if (!ready) {
            responseListener.onConsumeResponse(BillingResponse.SERVICE_DISCONNECTED, purchaseToken);
            return;
        }
        if (isEmpty(purchaseToken)) {
            responseListener.onConsumeResponse(BillingResponse.DEVELOPER_ERROR, purchaseToken);
            return;
        }
        boolean removed;
        synchronized (LOCK) {
            removed = OWNED.remove(purchaseToken) != null;
        }
        responseListener.onConsumeResponse(removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED,
                purchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, new ArrayList<Purchase>());
        }
        if (!isType(skuType)) {
            return new Purchase.PurchasesResult(BillingResponse.DEVELOPER_ERROR, new ArrayList<Purchase>());
        }
        synchronized (LOCK) {
            return new Purchase.PurchasesResult(BillingResponse.OK, ofType(OWNED.values(), skuType));
        }
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        if (!ready) {
            responseListener.onPurchaseHistoryResponse(BillingResponse.SERVICE_DISCONNECTED,
                    new ArrayList<Purchase>());
            return;
        }
        if (!isType(skuType)) {
            responseListener.onPurchaseHistoryResponse(BillingResponse.DEVELOPER_ERROR,
                    new ArrayList<Purchase>());
            return;
        }
        List<Purchase> history;
        synchronized (LOCK) {
            history = ofType(HISTORY, skuType);
        }
        responseListener.onPurchaseHistoryResponse(BillingResponse.OK, history);
    }

    private static List<Purchase> ofType(Iterable<Purchase> purchases, String skuType) {
        List<Purchase> result = new ArrayList<Purchase>();
        for (Purchase purchase : purchases) {
            if (purchase.getType().equals(skuType)) {
                result.add(purchase);
            }
        }
        return result;
    }

    private static boolean isType(String skuType) {
        return SkuType.INAPP.equals(skuType) || SkuType.SUBS.equals(skuType);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
