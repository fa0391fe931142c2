/*
 * Banner ad view: each constructor adds a full-banner AdView that fills the width, requests an ad,
 * and shows or hides it by the static subscribe flag. sBannerAdId and sSubscribeState are static
 * and are read only at construction, so they must be set before the view is created or inflated;
 * changing them later does not affect existing instances.
 */
package com.lorbelix.glowcamera.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lorbelix.glowcamera.pay.FacebookHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AppBannerAd extends FrameLayout {
    // 是否经过了订阅
    public static boolean sSubscribeState = false;

    public static String sBannerAdId;

    private AdView mAdView;

    public AppBannerAd(Context context) {
        super(context);
        init(context);
    }

    public AppBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppBannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AppBannerAd(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        try {
            mAdView = new AdView(context);
            mAdView.setAdUnitId(sBannerAdId);
            mAdView.setAdSize(AdSize.FULL_BANNER);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(mAdView, lp);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The ad is still requested when subscribed, and only its visibility becomes GONE; the
            // show and click events are logged only in the visible case.
            if (sSubscribeState) {
                mAdView.setVisibility(GONE);
            } else {
                mAdView.setVisibility(VISIBLE);
                FacebookHelper.logTrackClickAds(FacebookHelper.BANNER);
                FacebookHelper.logTrackShowAds(FacebookHelper.BANNER);
            }
        } catch (Exception e) {
            // Any exception during setup is shown as a short toast with its message and printed,
            // so construction does not fail and the view may hold no working ad.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
