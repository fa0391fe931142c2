// Stand-in for the Google Play Billing Library 3.x (com.android.billingclient:billing), which is not
// served in this form; the app runs without a store, so this answers unpaid (see BillingClient).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client of a device without a Play Store: setup finishes with BILLING_UNAVAILABLE, every call
 * answers with that code, no item is found and no purchase flow opens. Only a test's own call to
 * {@link #setTestStore} gives it a store; then setup finishes OK, queries answer from that store's
 * items and purchases, and a flow for a store item hands the store's purchases of it to the
 * listener. Results of the async calls come on the main thread.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    // null: this device has no store (the default).
    private static volatile List<SkuDetails> sItems;
    private static volatile List<Purchase> sPurchases = new CopyOnWriteArrayList<>();

    /** For tests only: the store's items and purchases; null items means no store again. */
    public static void setTestStore(List<SkuDetails> items, List<Purchase> purchases) {
        sPurchases = new CopyOnWriteArrayList<>(purchases == null ? new ArrayList<Purchase>() : purchases);
        sItems = items == null ? null : new ArrayList<>(items);
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored; the real client binds to the Play Store service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Unlike the real library, build() does not throw when no listener was set or
         * enablePendingPurchases() was not called.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * onBillingServiceDisconnected is never called here; once set up, the connection is never
     * lost, unlike the real client.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mMainHandler.post(() -> {
            mReady = sItems != null;
            listener.onBillingSetupFinished(mReady ? ok() : notReady());
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        if (!mReady) {
            return new Purchase.PurchasesResult(notReady(), found);
        }
        for (Purchase purchase : sPurchases) {
            SkuDetails item = item(purchase.getSku());
            if (item != null && item.getType().equals(skuType)) {
                found.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(ok(), found);
    }

    public BillingResult isFeatureSupported(String feature) {
        return mReady ? ok() : notReady();
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mMainHandler.post(() -> {
            if (!mReady) {
                listener.onSkuDetailsResponse(notReady(), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.skus) {
                SkuDetails item = item(sku);
                if (item != null && item.getType().equals(params.type)) {
                    found.add(item);
                }
            }
            listener.onSkuDetailsResponse(ok(), found);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return notReady();
        }
        final String sku = params.skuDetails == null ? null : params.skuDetails.getSku();
        if (item(sku) == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not in the store.");
        }
        mMainHandler.post(() -> {
            List<Purchase> bought = new ArrayList<>();
            for (Purchase purchase : sPurchases) {
                if (purchase.getSku().equals(sku)) {
                    bought.add(purchase);
                }
            }
            // With nothing to hand over, the flow closes as if the user had left it.
            if (bought.isEmpty()) {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase was made."), null);
            } else {
                mListener.onPurchasesUpdated(ok(), bought);
            }
        });
        return ok();
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(!mReady ? notReady()
                : owned(params.purchaseToken) != null ? ok() : notOwned()));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mMainHandler.post(() -> {
            Purchase purchase = mReady ? owned(params.purchaseToken) : null;
            if (purchase != null) {
                sPurchases.remove(purchase);
            }
            listener.onConsumeResponse(!mReady ? notReady() : purchase != null ? ok() : notOwned(), params.purchaseToken);
        });
    }

    private static SkuDetails item(String sku) {
        List<SkuDetails> items = sItems;
        if (items != null) {
            for (SkuDetails item : items) {
                if (item.getSku().equals(sku)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : sPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }

    private static BillingResult notReady() {
        return sItems == null
                ? new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }
}
