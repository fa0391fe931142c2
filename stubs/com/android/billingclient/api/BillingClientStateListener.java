// Stand-in for the Google Play Billing Library 3.x (com.android.billingclient:billing), which is not
// served in this form; the app runs without a store, so this answers unpaid (see BillingClient).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
