/*
 * Gives the app one lazily created entry point to subscription state: the first instance() call
 * builds the helper, whose constructor sets up GoogleBillingHelper. isSubscribed answers from the
 * billing cache. checkSubscription maps an asynchronous purchase query into a GFuture of Boolean,
 * and subscribe starts the billing flow and logs a trial start when it succeeds.
 */
package com.lorbelix.glowcamera.pay;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.thread.GFuture;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The app's subscription: one product, SKU1, bought through GoogleBillingHelper, which this starts
 * with the app's licence key from settings (values/pay.xml).
 */
public class PurchaseHelper {
    /**
     * Read when the class first loads, so Foundation must already hold the current application; an
     * exception in a static initialiser makes class loading fail.
     */
    public static String SKU1 = Foundation.shareInstance().currentApplication().getString(R.string.pay_sku1);
    /**
     * The product whose price GoogleBillingHelper.getSkuPrice reads.
     */
    public static String SKU = SKU1;

    private static PurchaseHelper INSTANCE;

    /**
     * Created lazily on the first call under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized PurchaseHelper instance() {
        if (INSTANCE == null) {
            INSTANCE = new PurchaseHelper();
        }
        return INSTANCE;
    }

    private PurchaseHelper() {
        billing();
    }

    private GoogleBillingHelper billing() {
        Application application = Foundation.shareInstance().currentApplication();
        try {
            // A licence key that initSharedInstance rejects with an IOException becomes an
            // unchecked IllegalStateException, which surfaces from instance() and from each method
            // that calls billing().
            return GoogleBillingHelper.initSharedInstance(application, application.getString(R.string.pay_public_key));
        } catch (IOException e) {
            throw new IllegalStateException("pay_public_key is not an RSA public key", e);
        }
    }

    /**
     * From the verified purchases cached by the last query; checkSubscription refreshes them.
     */
    public boolean isSubscribed() {
        return billing().isValidPurchaseFromCache();
    }

    /**
     * True when some product holds a purchase whose signature verifies.
     */
    public GFuture<Boolean> checkSubscription() {
        GFuture<Boolean> future = new GFuture<>();
        billing().getAllValidPurchase(false).afterCompletion(future, new GFuture.GFutureFunction<Boolean, Map<String, List<Purchase>>>() {
            @Override
            public Boolean apply(Map<String, List<Purchase>> purchases) {
                // Example: {SKU1: []} gives false and {SKU1: [one purchase]} gives true; an error
                // or cancel of the query passes to the returned future instead.
                for (List<Purchase> list : purchases.values()) {
                    if (!list.isEmpty()) {
                        return true;
                    }
                }
                return false;
            }
        });
        return future;
    }

    public GFuture<List<Purchase>> subscribe(Activity activity) {
        GFuture<List<Purchase>> future = billing().launchBillingFlow(activity, SKU1, null, null, null);
        future.addSuccessfulListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                // Only a successful flow reaches this; errors and cancels go back to the caller
                // without logging.
                FacebookHelper.logStartTrialEvent(future);
            }
        });
        return future;
    }
}
