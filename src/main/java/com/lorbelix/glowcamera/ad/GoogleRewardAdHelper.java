/*
 * Shows a rewarded video behind a cancelable progress dialog and reports through a GFuture whether
 * the user earned the reward. preload must run before show, because it creates the ad object and
 * registers this class as listener; until then show cancels at once. mHasReward is reset on each
 * show, set by onRewarded and handed to the future when the video closes, so the result is true
 * only if a reward callback arrived before the close. Each close or load failure requests the next
 * video on the main thread.
 */
package com.lorbelix.glowcamera.ad;

import android.content.Context;
import android.content.DialogInterface;

import com.lorbelix.glowcamera.app.AppApplication;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.widget.ProgressDialog;
import com.lorbelix.glowcamera.pay.FacebookHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * 激励广告
 */
public class GoogleRewardAdHelper implements DialogInterface.OnCancelListener, RewardedVideoAdListener {
    private static GoogleRewardAdHelper DEFAULT_INSTANCE;
    private static String   VideoId = "ca-app-pub-0000000000000000/1111111111";

    public static GoogleRewardAdHelper defaultInstance() {
        if (DEFAULT_INSTANCE == null) {
            synchronized (GoogleRewardAdHelper.class) {
                if (DEFAULT_INSTANCE == null) {
                    DEFAULT_INSTANCE = new GoogleRewardAdHelper(VideoId);
                }
            }
        }
        return DEFAULT_INSTANCE;
    }

    private RewardedVideoAd mRewardedVideoAd;
    private ProgressDialog          mProgressDlg;
    private boolean                 mHasReward;
    private GFuture<Boolean>        mCloseFuture;
    private String mAdUnitId;

    public GoogleRewardAdHelper(String adUnitId) {
        this.mAdUnitId = adUnitId;
        mProgressDlg = new ProgressDialog();
        mProgressDlg.setCancelable(true);
        mProgressDlg.setCancelListener(this);
    }

    /**
     * 预加载
     */
    public void preload() {
        // Fetches the rewarded video object on every call and registers this listener again before
        // loading with the stored ad unit id.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AppApplication.getInstance());
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedVideoAd.loadAd(mAdUnitId, adRequest);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only when setResultWithCanceled reports true are the dialog closed and the future
        // dropped, so a future already resolved by onRewardedVideoAdClosed is not touched.
        if (mCloseFuture != null && mCloseFuture.setResultWithCanceled()) {
            mProgressDlg.close();
            mCloseFuture = null;
        }
    }

    /**
     * Returns the existing future while a show is pending and its dialog is visible, so repeated
     * taps share one result; a pending one whose dialog has closed is cancelled and replaced.
     */
    public GFuture<Boolean> show() {
        if (mCloseFuture != null && !mCloseFuture.isDone() && mProgressDlg.isVisible()) {
            return mCloseFuture;
        }
        if (mCloseFuture != null) {
            mCloseFuture.setResultWithCanceled();
        }
        mCloseFuture = new GFuture<>();
        mProgressDlg.show();
        // Reset before showing so that a reward from an earlier video cannot leak into this
        // result.
        mHasReward = false;
        // Until preload has run there is no ad object, so the call resolves as cancelled and
        // closes the dialog right away.
        if (mRewardedVideoAd == null) {
            mCloseFuture.setResultWithCanceled();
            mProgressDlg.close();
            return mCloseFuture;
        }
        // When the video is not loaded yet, the dialog stays visible and onRewardedVideoAdLoaded
        // shows the video as soon as loading finishes.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            FacebookHelper.logTrackClickAds(FacebookHelper.REWARDED_VIDEO);
            FacebookHelper.logTrackShowAds(FacebookHelper.REWARDED_VIDEO);
            mProgressDlg.close();
        }
        return mCloseFuture;
    }

    public void onResume(Context context) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(context);
        }
    }

    public void onPause(Context context) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(context);
        }
        // Closing the dialog here means a video that finishes loading while paused is not shown,
        // because onRewardedVideoAdLoaded checks visibility; the pending future is left
        // unresolved.
        if (mProgressDlg != null && mProgressDlg.isVisible()) {
            mProgressDlg.close();
        }
    }

    public void onStop() {
    }

    public void onDestroy(Context context) {
        // Resolves any pending future as cancelled when the host is destroyed.
        if (mCloseFuture != null) {
            mCloseFuture.setResultWithCanceled();
            mCloseFuture = null;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (mProgressDlg.isVisible()) {
            mRewardedVideoAd.show();
            FacebookHelper.logTrackClickAds(FacebookHelper.REWARDED_VIDEO);
            FacebookHelper.logTrackShowAds(FacebookHelper.REWARDED_VIDEO);
            mProgressDlg.close();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (mCloseFuture != null) {
            // Passes whether onRewarded fired during this showing; closing before the reward point
            // yields false.
            mCloseFuture.setResultWithSuccessful(mHasReward);
            mCloseFuture = null;
        }
        loadNext();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        mHasReward = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        loadNext();
    }

    @Override
    public void onRewardedVideoCompleted() {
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
