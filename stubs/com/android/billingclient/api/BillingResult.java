// Stand-in for the Google Play Billing Library 3.x (com.android.billingclient:billing), which is not
// served in this form; the app runs without a store, so this answers unpaid (see BillingClient).
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage) {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }
}
