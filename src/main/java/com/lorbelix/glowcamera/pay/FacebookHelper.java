/*
 * Sends purchase and ad events to Facebook app events through a static logger. init must run
 * first, or every logging method dereferences a null logger. Most methods build a Bundle of named
 * parameters and log it with a value. The GFuture overload of logStartTrialEvent looks up SKU
 * details for a purchase and passes the result to BranchHelper rather than to this logger.
 */
package com.lorbelix.glowcamera.pay;

import android.app.Application;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lorbelix.glowcamera.app.AppApplication;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

public class FacebookHelper {

    public static String BANNER = "banner";
    public static String INTERSTITIAL = "interstitial";
    public static String NATIVE = "native";
    public static String REWARDED_VIDEO = "rewarded_video";
    public static String VIDEO = "video";
    public static String MUSIC = "music";
    public static String PHOTO = "photo";


    private static AppEventsLogger logger;

    public static void init(Application application) {
        // The SDK settings are applied before sdkInitialize so they take effect from the start:
        // debug output and automatic event logging off, advertiser ID collection on.
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);

        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        logger = AppEventsLogger.newLogger(application);

    }

    public void logInitiateCheckoutEvent(String content, String contentId, String contentType,
                                         int numItems, boolean paymentInfoAvail, String currency, double totalPrice) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content", content);
        parameters.putString("fb_content_id", contentId);
        parameters.putString("fb_content_type", contentType);
        parameters.putInt("fb_num_items", numItems);
        // The boolean is sent as 1 or 0.
        parameters.putInt("fb_payment_info_available", paymentInfoAvail ? 1 : 0);
        parameters.putString("fb_currency", currency);
        // totalPrice is sent as the event's value to sum; currency travels as a parameter.
        logger.logEvent("fb_mobile_initiated_checkout", totalPrice, parameters);
    }

    public static void logStartTrialEvent(Purchase purchase, SkuDetails skuDetails) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_order_id", purchase.getOrderId());
        parameters.putString("fb_currency", skuDetails.getPriceCurrencyCode());
        parameters.putString("fb_subscription_id", skuDetails.getSku());
        // Casting before dividing keeps the fraction: 4990000 micros become 4.99 rather than 4.
        logger.logEvent("StartTrial", (double) skuDetails.getPriceAmountMicros() / 1000000, parameters);
    }

    public static void logStartTrialEvent(GFuture<List<Purchase>> future) {
        // Runs only on a successful future with at least one purchase, and only the first purchase
        // is used.
        if (future.isSuccessful() && future.peek().size() != 0) {
            Purchase purchase = future.peek().get(0);
            // The lookup is asynchronous, and the listener fires only when it succeeds.
            GoogleBillingHelper.sharedInstance().querySkuDetails(purchase.getSku()).addSuccessfulListener(new GFuture.GFutureListener<SkuDetails>() {
                @Override
                public void apply(GFuture<SkuDetails> skuDetailsGFuture) {
                    BranchHelper.logStartTrialEvent(AppApplication.getInstance(), purchase, skuDetailsGFuture.peek());
                }
            });
        }
    }

    public static void logTrackClickAds(String adType) {
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", adType);
        // Each ad click is logged with the same fixed value of 199.99 whatever the ad type.
        logger.logEvent("AdClick", 199.99, parameters);
    }

    public static void logTrackShowAds(String adType) {
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", adType);
        logger.logEvent("AdImpression", 199.99, parameters);
    }

    public static void logLookSetupActiveAds(String adType, SkuDetails skuDetails) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", adType);
        parameters.putString("fb_currency", skuDetails.getPriceCurrencyCode());
        // This logs under the same "AdImpression" name as logTrackShowAds, adding the SKU's
        // currency; skuDetails must be non-null.
        logger.logEvent("AdImpression", 199.99, parameters);
    }

}
