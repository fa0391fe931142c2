// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.RewardedVideoAd): no ad server
// is reachable here, so a load succeeds at once and showing plays the video through (opened, started,
// completed, rewarded, closed), each reported on the main thread.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * The ad unit id and request are ignored here.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * A loaded video is shown once; the next show needs another load. Like the video's own screen,
     * its events come after show() returns.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRewardedVideoAdOpened();
                    mListener.onRewardedVideoStarted();
                    mListener.onRewardedVideoCompleted();
                    mListener.onRewarded(new RewardItem());
                    mListener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    /**
     * Empty here and in pause, unlike the SDK, which pauses and resumes the video.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }
}
