// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): no ad server is reachable
// here, so initialising only keeps the app id and the rewarded video instance is a local one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static String sAppId;
    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    /**
     * One rewarded video object per process, as the SDK hands out.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        return sRewardedVideoAd;
    }
}
