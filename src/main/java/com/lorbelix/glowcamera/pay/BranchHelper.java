/*
 * Reports a started trial to Branch as its standard START_TRIAL event. The transaction ID comes
 * from the purchase, and the currency, revenue and SKU come from the product details. logEvent
 * sends the event with the given context, and nothing is returned to the caller.
 */
package com.lorbelix.glowcamera.pay;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

public class BranchHelper {

    /**
     * Logs Branch's standard START_TRIAL event for the purchase; the price is in micros, so
     * 4990000 logs as 4.99.
     */
    public static void logStartTrialEvent(Context context, Purchase purchase, SkuDetails skuDetails) {
        new BranchEvent(BRANCH_STANDARD_EVENT.START_TRIAL)
                .setTransactionID(purchase.getOrderId())
                .setCurrency(CurrencyType.getValue(skuDetails.getPriceCurrencyCode()))
                .setRevenue((double) skuDetails.getPriceAmountMicros() / 1000000)
                .setDescription(skuDetails.getSku())
                .logEvent(context);
    }
}
