/*
 * Wraps the Play Billing client in a single shared helper that holds billing work until the client
 * is connected and reports each result through a GFuture. Requests such as SKU lookups, purchase
 * queries, billing flows, acknowledgements and consumption go as Runnables into mTasks. Connection
 * callbacks and execPendingTask drain that queue one task per main-thread post. Purchases from a
 * flow arrive in onPurchasesUpdated, where they are checked against the public key, cached in
 * mValidPurchase, acknowledged and handed to the future saved at the last successful flow launch.
 * SKU details are cached for 10 minutes and valid purchases for 15, with a purchase refresh
 * scheduled 5 minutes before that cache expires.
 */
package com.lorbelix.glowcamera.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorbelix.glowcamera.foundation.thread.BackgroundTask;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.widget.ProgressDialog;
import com.lorbelix.glowcamera.foundation.widget.Toast;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class GoogleBillingHelper implements PurchasesUpdatedListener {
    /**
     * Set once by initSharedInstance; sharedInstance() returns null until then.
     */
    private static GoogleBillingHelper SharedInstance;

    private BillingClient mBillingClient;
    /**
     * Replaced as a whole after each completed two-type SKU lookup, so it holds only the details
     * returned by the most recent querySkuDetails call.
     */
    private Map<String, SkuDetails> mSkuMap;
    /**
     * Millisecond time of the last mSkuMap replacement; 0 until then, which makes the 10-minute
     * freshness check in querySkuDetails fail.
     */
    private long mSkuMapTimestamp;
    /**
     * Only one flow is tracked at a time: each successful launch overwrites this, and
     * onPurchasesUpdated completes it and clears it back to null.
     */
    private GFuture<List<Purchase>> mCurrentPurchaseFuture;
    private String mCurrentPurchasePayload;
    /**
     * Signature-checked purchases grouped by SKU; a SKU may map to an empty list when none of its
     * purchases verified.
     */
    private Map<String, List<Purchase>> mValidPurchase = new ConcurrentHashMap<>();

    /**
     * Absolute millisecond time after which cacheIsValid() is false; 0 means the cache is treated
     * as stale from the start.
     */
    private long mValidPurchaseExpiryTime = 0L;
    /**
     * Set while a startConnection call is outstanding so connect() never starts a second one in
     * parallel.
     */
    private boolean mIsConnecting;
    private PublicKey mPublicKey;
    /**
     * Work waiting for a ready client, run in FIFO order on the main thread by mExecRunnable.
     */
    private LinkedBlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();
    /**
     * Runs at most one queued task per post, then calls execPendingTask(null), which either posts
     * this runnable again or triggers a reconnect if the client dropped, so a backlog drains one
     * main-loop message at a time.
     */
    private Runnable mExecRunnable = new Runnable() {
        @Override
        public void run() {
            Runnable task = mTasks.poll();
            if (task != null) {
                task.run();
                execPendingTask(null);
            }
        }
    };
    private static String TAG = "billing";

    /**
     * The key is turned into a PublicKey first so that every purchase reaching onPurchasesUpdated
     * can be verified. The client routes flow results to this object, and the first connection
     * attempt is posted to the main thread rather than started inline.
     */
    public GoogleBillingHelper(Context context, String key) throws IOException {
        mPublicKey = Security.generatePublicKey(key);
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        reConnect();
    }


    public static GoogleBillingHelper sharedInstance() {
        return SharedInstance;
    }


    /**
     * Double-checked creation under the class lock: the first caller's context and key build the
     * instance, and later calls return it and ignore their arguments.
     */
    public static GoogleBillingHelper initSharedInstance(Context context, String key) throws IOException {
        if (SharedInstance != null) {
            return SharedInstance;
        }
        synchronized (GoogleBillingHelper.class) {
            if (SharedInstance != null) {
                return SharedInstance;
            }
            SharedInstance = new GoogleBillingHelper(context, key);
        }
        return SharedInstance;
    }

    private void connect() {
        // Returns early when already connected or when a setup callback is still pending;
        // mIsConnecting is cleared again in both connection callbacks.
        if (mBillingClient.isReady() || mIsConnecting) {
            return;
        }
        mIsConnecting = true;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                GoogleBillingHelper.this.onBillingSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                GoogleBillingHelper.this.onBillingServiceDisconnected();
            }
        });
    }

    /**
     * On OK the queue is drained. For every code other than BILLING_UNAVAILABLE, OK included, a
     * reconnect is also posted, which does nothing if the client is ready and retries if it is
     * not.
     */
    private void onBillingSetupFinished(BillingResult billingResult) {
        mIsConnecting = false;
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            execPendingTask(null);
        }
        if (BillingResponseCode.BILLING_UNAVAILABLE == responseCode) {
            // Passing false skips the readiness check, so waiting tasks are run rather than held
            // for a connection that setup reported as unavailable.
            execPendingTask(null, false);
        } else {
            reConnect();
        }
    }

    /**
     * The connection is retried at once through a main-thread post; tasks queued meanwhile wait in
     * mTasks.
     */
    private void onBillingServiceDisconnected() {
        mIsConnecting = false;
        reConnect();
    }

    /**
     * Always goes through the main-thread queue, so connect() and its mIsConnecting bookkeeping
     * run on one thread.
     */
    private void reConnect() {
        GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            if (purchases != null) {
                List<Purchase> sendPurchases = new ArrayList<>(purchases.size());
                for (Purchase purchase : purchases) {
                    if (Security.verify(mPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                        try {
                            // A purchase whose PurchaseWrap construction throws is left out of the
                            // returned list and is not acknowledged, but the next line still adds
                            // it to the valid-purchase cache.
                            sendPurchases.add(new PurchaseWrap(purchase, null));
                        } catch (Exception e) {
                        }
                        addValidPurchases(purchase);
                    }
                }
                if (sendPurchases.size() > 0) {
                    handlePurchases(sendPurchases, mCurrentPurchasePayload);
                    if (mCurrentPurchaseFuture != null)
                        mCurrentPurchaseFuture.setResultWithSuccessful(sendPurchases);
                } else {
                    if (mCurrentPurchaseFuture != null)
                        mCurrentPurchaseFuture.setResultWithError(new BillingResultException(6, "not purchase data"));
                }
            } else {
                if (mCurrentPurchaseFuture != null)
                    mCurrentPurchaseFuture.setResultWithError(new BillingResultException(6, "not purchase data"));
            }
        } else if (BillingResponseCode.USER_CANCELED == responseCode) {
            if (mCurrentPurchaseFuture != null)
                mCurrentPurchaseFuture.setResultWithCanceled();
        } else {
            if (mCurrentPurchaseFuture != null)
                mCurrentPurchaseFuture.setResultWithError(new BillingResultException(responseCode, billingResult.getDebugMessage()));
        }
        // Cleared whatever the outcome, so a later callback with no new launch finds no future to
        // complete.
        mCurrentPurchasePayload = null;
        mCurrentPurchaseFuture = null;
    }

    /**
     * Starts one acknowledge per purchase. On success a PurchaseWrap is marked acknowledged;
     * failures are only logged, with the response code when the error is a BillingResultException.
     */
    private void handlePurchases(List<Purchase> purchases, String payload) {
        for (final Purchase finalPurchase : purchases) {
            acknowledge(finalPurchase, payload).addCompletedListener(new GFuture.GFutureListener<Boolean>() {
                @Override
                public void apply(GFuture<Boolean> future) {
                    if (future.isSuccessful()) {
                        if (finalPurchase instanceof PurchaseWrap)
                            ((PurchaseWrap) finalPurchase).setAcknowledged(true);
                        Log.d(TAG, String.format("订单 %s 确认完成。", finalPurchase.getOrderId()));
                    } else if (future.isError()) {
                        if (future.getError() instanceof BillingResultException) {
                            int responseCode = ((BillingResultException) future.getError()).getResponseCode();
                            Log.d(TAG, String.format("订单 %s 确认失败。code = %d", finalPurchase.getOrderId(), responseCode));
                        } else {
                            Log.d(TAG, String.format("订单 %s 确认失败。err:%s", finalPurchase.getOrderId(), future.getError().getMessage()));
                        }
                    }
                }
            });
        }
    }

    /**
     * 执行阻塞任务，直到连接到设备才执行，任务执行后发现没有连接到设备时，重新执行。
     */
    private void execPendingTask(Runnable runnable) {
        // Same as the two-argument form with the readiness check on: when the client is not ready
        // the runnable stays queued and a reconnect is posted, and draining resumes from
        // onBillingSetupFinished.
        execPendingTask(runnable, true);
    }

    /**
     * A null runnable only triggers draining or reconnecting and adds nothing to the queue.
     */
    private void execPendingTask(Runnable runnable, boolean connectNotCompleted) {
        if (runnable != null) {
            mTasks.add(runnable);
        }
        if (connectNotCompleted && !mBillingClient.isReady()) {
            reConnect();
        } else {
            GlobalThreadQueue.shareInstance().postToMain(mExecRunnable);
        }
    }

    /**
     * Serves from mSkuMap when it was filled under 10 minutes ago (1000 * 60 * 10 = 600000 ms) and
     * holds the SKU. Otherwise the SUBS lookup runs first and the INAPP lookup is chained from its
     * success. Details are merged with INAPP entries overwriting SUBS ones, and the merged map
     * replaces mSkuMap. The future succeeds with null when neither type knows the SKU.
     */
    public GFuture<SkuDetails> querySkuDetails(final String sku) {
        final GFuture<SkuDetails> skuFuture = new GFuture<>();
        if (System.currentTimeMillis() - mSkuMapTimestamp < 1000 * 60 * 10) {

            // A hit of null falls through to a fresh query, so an unknown SKU is looked up again
            // each time.
            SkuDetails details = mSkuMap.get(sku);
            if (details != null) {
                skuFuture.setResultWithSuccessful(details);
                return skuFuture;
            }
        }
        execPendingTask(new Runnable() {
            @Override
            public void run() {
                final Map<String, SkuDetails> result = new HashMap<>();
                final GFuture<Map<String, SkuDetails>> future = new GFuture<>();
                final GFuture<Map<String, SkuDetails>> inappFuture = new GFuture<>();
                // The INAPP query starts only from this listener, so an error or cancel on SUBS
                // ends the lookup without querying INAPP.
                executeQuerySkuDetails(future, sku, BillingClient.SkuType.SUBS);
                future.addCompletedListener(new GFuture.GFutureListener<Map<String, SkuDetails>>() {
                    @Override
                    public void apply(GFuture<Map<String, SkuDetails>> future) {
                        if (future.isError()) {
                            skuFuture.setResultWithError(future.getError());
                        } else if (future.isCancelled()) {
                            skuFuture.setResultWithCanceled();
                        } else {
                            if (future.peek() != null && future.peek().size() > 0)
                                result.putAll(future.peek());
                            executeQuerySkuDetails(inappFuture, sku, BillingClient.SkuType.INAPP);
                        }
                    }
                });
                inappFuture.addCompletedListener(new GFuture.GFutureListener<Map<String, SkuDetails>>() {
                    @Override
                    public void apply(GFuture<Map<String, SkuDetails>> future) {
                        if (future.isError()) {
                            skuFuture.setResultWithError(future.getError());
                        } else if (future.isCancelled()) {
                            skuFuture.setResultWithCanceled();
                        } else {
                            if (future.peek() != null && future.peek().size() > 0)
                                result.putAll(future.peek());
                            // The cache and its timestamp change only after both lookups succeed;
                            // an error in either leaves the previous mSkuMap in place.
                            mSkuMap = result;
                            mSkuMapTimestamp = System.currentTimeMillis();
                            skuFuture.setResultWithSuccessful(result.get(sku));
                        }
                    }
                });
            }
        });
        return skuFuture;
    }

    /**
     * Queries one SKU of one item type. On OK the response list is keyed by SKU on a worker thread
     * and delivered from onPostExecute; any other code fails the future with that code and the
     * debug message.
     */
    private void executeQuerySkuDetails(final GFuture<Map<String, SkuDetails>> future,
                                        final String sku,
                                        final String itemType) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(Collections.singletonList(sku));
        params.setType(itemType);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    GlobalThreadQueue.shareInstance().postToWork(null, new BackgroundTask<Void, Map<String, SkuDetails>>() {
                        @Override
                        protected Map<String, SkuDetails> doInBackground(Void arg) {
                            Map<String, SkuDetails> skuMap = new HashMap<>();
                            for (SkuDetails details : skuDetailsList) {
                                skuMap.put(details.getSku(), details);
                            }
                            return skuMap;
                        }

                        @Override
                        protected void onPostExecute(Map<String, SkuDetails> result) {
                            future.setResultWithSuccessful(result);
                        }
                    });
                } else {
                    future.setResultWithError(new BillingResultException(responseCode, billingResult.getDebugMessage()));
                }
            }
        });
    }

    /**
     * With a fresh cache and refresh false, the live mValidPurchase map is returned rather than a
     * copy. Otherwise a full purchase query is queued, and on success it also resets the cache and
     * the refresh timer.
     */
    public GFuture<Map<String, List<Purchase>>> getAllValidPurchase(boolean refresh) {
        final GFuture<Map<String, List<Purchase>>> future = new GFuture<>();
        if (cacheIsValid() && !refresh) {
            future.setResultWithSuccessful(mValidPurchase);
        } else {
            execPendingTask(new Runnable() {
                @Override
                public void run() {
                    executeQueryPurchases(future);
                }
            });


        }
        return future;
    }

    /**
     * Derived from the cached or refreshed map, never forcing a refresh; the result is null when
     * the SKU has no entry.
     */
    public GFuture<List<Purchase>> getValidPurchase(final String sku) {
        final GFuture<List<Purchase>> future = new GFuture<>();
        getAllValidPurchase(false).afterCompletion(future, new GFuture.GFutureFunction<List<Purchase>, Map<String, List<Purchase>>>() {
            @Override
            public List<Purchase> apply(Map<String, List<Purchase>> map) {
                return map.get(sku);
            }
        });
        return future;
    }

    public List<Purchase> getValidPurchaseFromCache(String sku) {
        return mValidPurchase.get(sku);
    }

    /**
     * Checks for non-empty lists because purchasesToMap can leave a SKU mapped to an empty list
     * when none of its purchases verified.
     */
    public boolean isValidPurchaseFromCache() {
        for (Map.Entry<String, List<Purchase>> entry : mValidPurchase.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean cacheIsValid() {
        return System.currentTimeMillis() < mValidPurchaseExpiryTime;
    }

    /**
     * Appends to the SKU's list without checking for duplicates, then pushes the expiry to now +
     * 15 minutes (900000 ms) and reschedules the refresh.
     */
    private void addValidPurchases(Purchase purchase) {
        List<Purchase> purchases = mValidPurchase.get(purchase.getSku());
        if (purchases == null) {
            purchases = new ArrayList<>();
            mValidPurchase.put(purchase.getSku(), purchases);
        }
        purchases.add(purchase);
        mValidPurchaseExpiryTime = System.currentTimeMillis() + 60 * 15 * 1000L;
        scheduledQuery();
    }

    private void setValidPurchases(Map<String, List<Purchase>> purchases) {
        // A null map, which executeQueryPurchases produces when the SUBS query fails, leaves the
        // cache and its expiry untouched.
        if (purchases == null) {
            return;
        }
        mValidPurchase.clear();
        if (purchases.size() > 0) {
            mValidPurchase.putAll(purchases);
        }
        mValidPurchaseExpiryTime = System.currentTimeMillis() + 60 * 15 * 1000L;
        scheduledQuery();
    }

    /**
     * Removes any pending refresh before posting, so only one is ever scheduled. Right after an
     * expiry reset the delay is 15 min − 5 min = 600000 ms, so the refresh fires 5 minutes before
     * the cache would expire.
     */
    private void scheduledQuery() {
        GlobalThreadQueue.shareInstance().removeFromMain(mScheduledQueryTask);
        GlobalThreadQueue.shareInstance().postToMain(mScheduledQueryTask, mValidPurchaseExpiryTime - System.currentTimeMillis() - (60 * 5 * 1000L));
    }

    /**
     * Forces a fresh query; on success setValidPurchases schedules the next run, keeping the
     * refresh cycle going.
     */
    private Runnable mScheduledQueryTask = new Runnable() {
        @Override
        public void run() {
            getAllValidPurchase(true);
        }
    };

    /**
     * Calls the blocking queryPurchases on a worker thread. A non-OK INAPP response just leaves
     * INAPP out of the map. When subscriptions are supported, a non-OK SUBS response fails the
     * future and nulls the map, so onPostExecute neither updates the cache nor reports success.
     */
    private void executeQueryPurchases(final GFuture<Map<String, List<Purchase>>> future) {
        GlobalThreadQueue.shareInstance().postToWork(null, new BackgroundTask<Void, Map<String, List<Purchase>>>() {
            @Override
            protected Map<String, List<Purchase>> doInBackground(Void arg) {
                Map<String, List<Purchase>> map = new HashMap<>();
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (purchasesResult.getResponseCode() == BillingResponseCode.OK) {
                    List<Purchase> allPurchases = purchasesResult.getPurchasesList();
                    purchasesToMap(BillingClient.SkuType.INAPP, allPurchases, map);
                }

                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    int responseCode = subResult.getResponseCode();
                    if (responseCode == BillingResponseCode.OK) {
                        List<Purchase> allPurchases = subResult.getPurchasesList();
                        purchasesToMap(BillingClient.SkuType.SUBS, allPurchases, map);
                    } else {
                        future.setResultWithError(new BillingResultException(responseCode, subResult.getBillingResult().getDebugMessage()));
                        map = null;
                    }
                }
                return map;

            }

            @Override
            protected void onPostExecute(Map<String, List<Purchase>> result) {
                if (result != null) {
                    setValidPurchases(result);
                    future.setResultWithSuccessful(result);
                }
            }
        });
    }

    /**
     * Used to skip the SUBS purchase query on clients without subscription support; non-OK codes
     * are logged before returning false.
     */
    private boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            Log.d(TAG, String.format("areSubscriptionsSupported() got an error response: " +
                    billingResult.getDebugMessage()));
        }
        return billingResult.getResponseCode() == BillingResponseCode.OK;
    }

    /**
     * 处理有效期订单
     */
    private void purchasesToMap(String skuType, List<Purchase> list, Map<String, List<Purchase>> map) {
        // Each SKU gets a list entry before its signature is checked, so a SKU whose purchases all
        // fail verification still appears with an empty list.
        for (Purchase purchase : list) {
            List<Purchase> holder = map.get(purchase.getSku());
            if (holder == null) {
                holder = new ArrayList<>();
                map.put(purchase.getSku(), holder);
            }
            if (Security.verify(mPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                holder.add(purchase);
            }
        }
    }

    /**
     * Looks up the SKU behind a progress dialog, then launches the flow with the found details.
     * Cancelling the dialog cancels the lookup. Lookup errors are toasted with the message, or
     * with the response code when the message is empty. Errors reaching the returned future get
     * the same treatment under a different prefix.
     */
    public GFuture<List<Purchase>> launchBillingFlow(final Activity activity, final String sku, final String payload,
                                                     final String obfuscatedAccountId,
                                                     final String obfuscatedProfileId) {
        final GFuture<List<Purchase>> future = new GFuture<>();
        final ProgressDialog progressDialog = new ProgressDialog();
        final GFuture<SkuDetails> skuFuture = querySkuDetails(sku);

        progressDialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                skuFuture.cancel(false);
            }
        });

        progressDialog.show();
        skuFuture.addCompletedListener(new GFuture.GFutureListener<SkuDetails>() {
            @Override
            public void apply(GFuture<SkuDetails> value) {
                progressDialog.close();
                if (value.isError()) {
                    if (value.getError() instanceof BillingResultException) {
                        BillingResultException error = (BillingResultException) value.getError();
                        if (TextUtils.isEmpty(error.getMessage()))
                            Toast.show("Query Failed: " + error.getResponseCode());
                        else
                            Toast.show(error.getMessage());
                    } else {
                        Toast.show(value.getError().getMessage());
                    }
                }
            }
        });

        future.addErrorListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                if (future.getError() instanceof BillingResultException) {
                    BillingResultException error = (BillingResultException) future.getError();
                    if (TextUtils.isEmpty(error.getMessage()))
                        Toast.show("Google Play Error: " + error.getResponseCode());
                    else
                        Toast.show(error.getMessage());
                } else {
                    Toast.show(future.getError().getMessage());
                }
            }
        });

        // The first step turns the SkuDetails into an inner purchase future, or into an
        // ITEM_UNAVAILABLE error when the lookup returned null. The identity step then passes that
        // list through to future.
        skuFuture.afterCompletionNext(future, new GFuture.GFutureFunction<GFuture<List<Purchase>>, SkuDetails>() {
            @Override
            public GFuture<List<Purchase>> apply(SkuDetails details) {
                GFuture<List<Purchase>> list;
                if (details == null) {
                    list = new GFuture<>();
                    list.setResultWithError(new BillingResultException(BillingResponseCode.ITEM_UNAVAILABLE, "Sku is not found"));
                } else {
                    list = launchBillingFlow(activity, details, payload, obfuscatedAccountId, obfuscatedProfileId);
                }
                return list;
            }
        }).afterCompletion(future, new GFuture.GFutureFunction<List<Purchase>, List<Purchase>>() {
            @Override
            public List<Purchase> apply(List<Purchase> value) {
                return value;
            }
        });
        return future;

    }

    /**
     * The flow starts only after the client is ready. On OK this future is saved with the payload
     * and later completed by onPurchasesUpdated; USER_CANCELED and other codes complete it right
     * away.
     */
    public GFuture<List<Purchase>> launchBillingFlow(final Activity activity, final SkuDetails details, final String payload,
                                                     final String obfuscatedAccountId,
                                                     final String obfuscatedProfileId) {
        final GFuture<List<Purchase>> future = new GFuture<>();
        execPendingTask(new Runnable() {
            @Override
            public void run() {
                // The profile id is sent only together with an account id; with a null account id
                // it is dropped.
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .setObfuscatedProfileId(obfuscatedAccountId == null ? null : obfuscatedProfileId)
                        .build();
                BillingResult result = mBillingClient.launchBillingFlow(activity, purchaseParams);
                int responseCode = result.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    mCurrentPurchaseFuture = future;
                    mCurrentPurchasePayload = payload;
                } else if (BillingResponseCode.USER_CANCELED == responseCode) {
                    future.setResultWithCanceled();
                } else {
                    future.setResultWithError(new BillingResultException(responseCode, result.getDebugMessage()));
                }
            }
        });
        return future;
    }

    /**
     * Skips null or empty lists and purchases already acknowledged. Each remaining purchase goes
     * through the shared instance, and the returned futures are not kept.
     */
    public void acknowledge(List<Purchase> purchases, String payload) {
        if (purchases == null || purchases.size() == 0) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                continue;
            }
            GoogleBillingHelper.sharedInstance().acknowledge(purchase, payload);
        }
    }

    /**
     * A PURCHASED purchase that is already acknowledged succeeds at once without a request. A
     * purchase in any other state gets a state error (code 6) on its future.
     */
    public GFuture<Boolean> acknowledge(final Purchase purchase, final String payload) {
        final GFuture<Boolean> future = new GFuture<>();
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.isAcknowledged()) {
                future.setResultWithSuccessful(true);
                return future;
            }
        } else {
            future.setResultWithError(new BillingResultException(6, "Purchase State is invalid"));
        }
        // The acknowledge request runs only after the client is ready; an OK response completes
        // the future with true, any other code fails it with that code.
        execPendingTask(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingResponseCode.OK) {
                            future.setResultWithSuccessful(true);
                        } else {
                            future.setResultWithError(new BillingResultException(responseCode, billingResult.getDebugMessage()));
                        }
                    }
                });
            }
        });


        return future;
    }


    /**
     * Queued until the client is ready; an OK consume response completes the future with true, any
     * other code fails it with that code and the debug message.
     */
    public GFuture<Boolean> consume(final Purchase purchase, final String payload) {
        final GFuture<Boolean> future = new GFuture<>();
        execPendingTask(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingResponseCode.OK) {
                            future.setResultWithSuccessful(true);
                        } else {
                            future.setResultWithError(new BillingResultException(responseCode, billingResult.getDebugMessage()));
                        }
                    }
                });
            }
        });
        return future;
    }

    /**
     * Reads the price for PurchaseHelper.SKU from the last SKU lookup, and returns the fixed
     * fallback string while no lookup has filled mSkuMap.
     */
    public String getSkuPrice() {
        if (mSkuMap != null) {
            return mSkuMap.get(PurchaseHelper.SKU).getPrice();
        }
        return "$199.99";
    }

}
