/*
 * Shows one interstitial ad at a time behind a cancelable progress dialog and reports the outcome
 * through a GFuture. show either displays an already loaded ad at once or leaves the dialog up so
 * that onAdLoaded displays the ad when loading finishes. Closing the ad completes the future
 * successfully, while cancelling the dialog completes it as cancelled. After each close or load
 * failure the next ad is requested on the main thread, so preload must be called once to start the
 * cycle.
 */
package com.lorbelix.glowcamera.ad;

import android.content.DialogInterface;

import com.lorbelix.glowcamera.app.AppApplication;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.widget.ProgressDialog;
import com.lorbelix.glowcamera.pay.FacebookHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 全屏广告
 */
public class GoogleInterstitialAdHelper extends AdListener implements DialogInterface.OnCancelListener {
    /**
     * Shared instance, built on the first call to defaultInstance with a fixed ad unit id.
     */
    private static GoogleInterstitialAdHelper DEFAULT_INSTANCE;

    public static GoogleInterstitialAdHelper defaultInstance() {
        if (DEFAULT_INSTANCE == null) {
            synchronized (GoogleInterstitialAdHelper.class) {
                if (DEFAULT_INSTANCE == null) {
                    DEFAULT_INSTANCE = new GoogleInterstitialAdHelper("ca-app-pub-0000000000000000/0000000000");
                }
            }
        }
        return DEFAULT_INSTANCE;
    }

    private InterstitialAd mInterstitialAd;
    /**
     * The dialog's visibility also marks that a show is waiting for an ad: onAdLoaded displays the
     * ad only while the dialog is visible.
     */
    private ProgressDialog mProgressDlg;
    private GFuture<Void> mCloseFuture;

    public GoogleInterstitialAdHelper(String adUnitId) {
        mInterstitialAd = new InterstitialAd(AppApplication.getInstance());
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(this);
        mProgressDlg = new ProgressDialog();
        mProgressDlg.setCancelable(true);
        mProgressDlg.setCancelListener(this);
    }

    /**
     * 预加载
     */
    public void preload() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is closed and the future dropped only if setResultWithCanceled reports true,
        // so a future that has already completed is left alone.
        if (mCloseFuture != null && mCloseFuture.setResultWithCanceled()) {
            mProgressDlg.close();
            mCloseFuture = null;
        }
    }

    /**
     * A call made while a show is still pending and its dialog is visible returns the same future
     * instead of starting another; a pending one whose dialog has closed is cancelled and replaced.
     */
    public GFuture<Void> show() {
        if (mCloseFuture != null && !mCloseFuture.isDone() && mProgressDlg.isVisible()) {
            return mCloseFuture;
        }
        if (mCloseFuture != null) {
            mCloseFuture.setResultWithCanceled();
        }
        mCloseFuture = new GFuture<>();
        mProgressDlg.show();
        if (mInterstitialAd == null) {
            mCloseFuture.setResultWithCanceled();
            return mCloseFuture;
        }
        // If no ad is loaded yet, the dialog stays up and the future stays pending until
        // onAdLoaded shows the ad or the user cancels the dialog.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            FacebookHelper.logTrackClickAds(FacebookHelper.INTERSTITIAL);
            FacebookHelper.logTrackShowAds(FacebookHelper.INTERSTITIAL);
            mProgressDlg.close();
        }
        return mCloseFuture;
    }

    @Override
    public void onAdClosed() {
        if (mCloseFuture != null) {
            // Completing with null and then clearing the field means the next show starts a fresh
            // future.
            mCloseFuture.setResultWithSuccessful(null);
            mCloseFuture = null;
        }
        loadNext();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        loadNext();
    }

    @Override
    public void onAdLoaded() {
        if (mProgressDlg.isVisible()) {
            mInterstitialAd.show();
            FacebookHelper.logTrackClickAds(FacebookHelper.INTERSTITIAL);
            FacebookHelper.logTrackShowAds(FacebookHelper.INTERSTITIAL);
            mProgressDlg.close();
        }
    }

    private void loadNext() {
        GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                preload();
            }
        });
    }
}
