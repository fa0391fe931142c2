/*
 * Tests the app's purchase helper against the billing client's test store. With no store, checks
 * report unpaid and subscribing fails with BILLING_UNAVAILABLE, shown in a toast. With a store,
 * only a purchase whose signature verifies against the configured public key counts. A SKU query
 * issued before setup finishes still completes after it. Each test starts from reset global state
 * set up in setUp, and finish() drives the main looper until each GFuture completes, since results
 * come back as main-thread posts.
 */
package com.lorbelix.glowcamera.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.utils.MyLifecycleHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseHelperTest {
    private Application app;
    /**
     * A subscription item for SKU1 priced $4.99, where price_amount_micros is 4.99 × 1,000,000 =
     * 4990000.
     */
    private SkuDetails item;
    /**
     * The purchase payload the tests sign; purchaseState 0 is what the billing client's Purchase
     * maps to PURCHASED.
     */
    private String purchaseJson;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Points Foundation at the Robolectric application before any helper is reached.
        Foundation.shareInstance().setCurrentApplication(app);
        // Registered before any activity is built, so the handler receives the lifecycle callbacks
        // of the activities created later.
        app.registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        // The store lists are static, so without this reset a store installed by an earlier test
        // would carry over; null items means no store.
        BillingClient.setTestStore(null, null);
        // Clears the private static SharedInstance so a helper left by an earlier test, or by an
        // earlier subscribedWith call, is not reused.
        Field shared = GoogleBillingHelper.class.getDeclaredField("SharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        item = new SkuDetails("{\"productId\":\"" + PurchaseHelper.SKU1 + "\",\"type\":\"subs\",\"price\":\"$4.99\","
                + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}");
        purchaseJson = "{\"productId\":\"" + PurchaseHelper.SKU1 + "\",\"orderId\":\"GPA.1\","
                + "\"purchaseToken\":\"token1\",\"purchaseState\":0,\"acknowledged\":true}";
    }

    @Test
    public void withoutStoreNothingIsPaidAndSubscribingFailsWithToast() throws Exception {
        PurchaseHelper helper = PurchaseHelper.instance();
        GFuture<Boolean> check = helper.checkSubscription();
        finish(check);
        assertFalse(check.peek());
        assertFalse(helper.isSubscribed());

        // setup() takes the activity through create, start and resume before subscribe gets it.
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        GFuture<List<Purchase>> buy = helper.subscribe(activity.get());
        finish(buy);
        assertTrue(buy.isError());
        // Without a store the client answers BILLING_UNAVAILABLE, and the helper surfaces that
        // code inside a BillingResultException.
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                ((BillingResultException) buy.getError()).getResponseCode());
        // The toast's toast_tips text must match the error message exactly.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips);
        assertEquals(buy.getError().getMessage(), toast.getText().toString());
        // With no item ever fetched the price reads $199.99, whereas
        // tasksQueuedBeforeSetupRunAfterIt sees the store's $4.99 after a query.
        assertEquals("$199.99", GoogleBillingHelper.sharedInstance().getSkuPrice());
        activity.destroy();
    }

    @Test
    public void onlyPurchaseSignedWithAppKeyCountsAsSubscription() throws Exception {
        // Two independent pairs: the app trusts only keys' public half, and forger signs the same
        // JSON with another private key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPair forger = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        assertTrue(subscribedWith(keys, sign(keys, purchaseJson)));
        // Resets the store and the singleton so the forged check runs on a fresh helper rather
        // than one that already accepted a purchase.
        setUp();
        assertFalse(subscribedWith(keys, sign(forger, purchaseJson)));
        assertThrows(IOException.class, () -> Security.generatePublicKey("not a key"));
    }

    @Test
    public void tasksQueuedBeforeSetupRunAfterIt() throws Exception {
        BillingClient.setTestStore(Collections.singletonList(item), null);
        GoogleBillingHelper billing = GoogleBillingHelper.initSharedInstance(app, app.getString(R.string.pay_public_key));
        // The client posts its setup to the main looper, which has not run yet, so this query must
        // wait behind setup.
        GFuture<SkuDetails> query = billing.querySkuDetails(PurchaseHelper.SKU1);
        assertFalse(query.isDone());
        // Idling runs setup first, then the waiting query, then the posted SKU response.
        finish(query);
        assertEquals("$4.99", query.peek().getPrice());
        assertEquals("$4.99", billing.getSkuPrice());
    }

    /**
     * Installs a store holding the item and one purchase with the given signature, then starts the
     * helper with keys' public key as unwrapped Base64 X.509 bytes. Both the future's value and
     * isSubscribed must be true for a true result.
     */
    private boolean subscribedWith(KeyPair keys, String signature) throws Exception {
        BillingClient.setTestStore(Collections.singletonList(item),
                Collections.singletonList(new Purchase(purchaseJson, signature)));
        GoogleBillingHelper.initSharedInstance(app, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        GFuture<Boolean> check = PurchaseHelper.instance().checkSubscription();
        finish(check);
        return check.peek() && PurchaseHelper.instance().isSubscribed();
    }

    /**
     * Produces the signature in the form the helper accepts: SHA1withRSA over the JSON's UTF-8
     * bytes, Base64 without line breaks.
     */
    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /** Runs posted main-thread work and waits for worker hand-offs until the future completes. */
    private static void finish(GFuture<?> future) throws InterruptedException {
        // At most 500 rounds of 10 ms, so about 5 seconds; the sleep gives worker threads time to
        // post their results back before the next idle.
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(future.isDone());
    }
}
