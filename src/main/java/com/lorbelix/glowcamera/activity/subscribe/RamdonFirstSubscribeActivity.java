/*
 * Runs a subscription screen that plays a muted looping background video, auto-scrolls a strip of
 * feature icons and shows the yearly price taken from the billing helper. Opening checks for an
 * existing subscription, and any successful check or purchase sends the user to the main screen
 * and finishes this one. Back and continue both start the purchase flow. Closing the page first
 * shows an interstitial ad and then opens the other subscribe screen. The reward ad helper is told
 * about each resume, pause and destroy.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;

import april.yun.widget.PromptTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.adapter.ScrollHorizontalAdapter;
import com.lorbelix.glowcamera.ad.GoogleInterstitialAdHelper;
import com.lorbelix.glowcamera.ad.GoogleRewardAdHelper;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.widget.StatusBarConstraintLayout;
import com.lorbelix.glowcamera.foundation.widget.recyclerview.AutoPollRecyclerView;
import com.lorbelix.glowcamera.pay.GoogleBillingHelper;
import com.lorbelix.glowcamera.pay.PurchaseHelper;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class RamdonFirstSubscribeActivity extends BaseActivity {

    public static final String INTENT_EXTRA_UNLOCK_MODE = "Unlock";
    @BindView(R.id.tv_subscribe_privacy)
    TextView tv_subscribe_privacy;
    @BindView(R.id.tv_subs_privacy)
    TextView tv_subs_privacy;
    private ScrollHorizontalAdapter mScrollHorizontalAdapter;
    @BindView(R.id.rv_ads_list)
    AutoPollRecyclerView rvScrollview;
    @BindView(R.id.tv_start_subscribe)
    TextView tv_start_subscribe;
    @BindView(R.id.tv_start_your_3_day_free_trial_at_once_and_then_199_99_per_month_cancel_at_anytime)
    TextView tv_start_your_3_day_free_trial_at_once_and_then_199_99_per_month_cancel_at_anytime;
    @BindView(R.id.tv_3_day_free_trial_then_199_year)
    TextView tv_3_day_free_trial_then_199_year;
    @BindView(R.id.video_view)
    VideoView videoView;
    private int openCountsTime;
    private MediaPlayer mediaPlayers;

    private int mUnlock = 0;

    private PromptTextView t1;

    /**
     * Sets the layout first so the bound views exist before initView and playVideo touch them; the
     * bar calls come last and hide the navigation bar.
     */
    @Override
    public void onCreates(Bundle savedInstanceState) {
        setContentView(R.layout.glowcamera_random_activity_subscribe);
        StatusBarConstraintLayout.setStatusBarLightMode(this, false);
        initView();
        checkSubscribe();
        playVideo();
        ImmersionBar.with(this).init();
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);

    }

    /**
     * Plays a clip bundled as a raw resource, addressed by an android.resource URI built from the
     * package name and the resource id.
     */
    private void playVideo() {
        //本地播放
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.low_baton;
        videoView.setVideoPath(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the prepared player so onDestroy can release it; it stays null until
                // preparation has finished.
                mediaPlayers = mp;
                // The scaling mode needs API 16, so older devices keep the default scaling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
                mp.setLooping(true);
                mp.start();
                // Volume 0 on both channels makes the clip play silently.
                mp.setVolume(0,0);
            }
        });
    }

    private void initView() {
        // 初始化RecyclerView
        mScrollHorizontalAdapter = new ScrollHorizontalAdapter(this, new int[]{
                R.drawable.glowcamera_speaker_booster_icon,
                R.drawable.glowcamera_free_trial_icon,
                R.drawable.glowcamera_high_quality_icon,
                R.drawable.glowcamera_no_ads_icon});
        // A horizontal, non-reversed layout lets the icon strip scroll sideways; start() begins
        // the automatic scrolling.
        rvScrollview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvScrollview.setAdapter(mScrollHorizontalAdapter);
        rvScrollview.start();
        // Any "199" in the string resource is replaced by the live price, so if getSkuPrice
        // returns "$9.99" the text shows "$9.99" where "199" was; if reading the price throws, the
        // fixed "$199.99" is used instead.
        try {
            tv_3_day_free_trial_then_199_year.setText(this.getResources().getString(R.string._3_day_free_trial_then_199_year).replace("199", GoogleBillingHelper.sharedInstance().getSkuPrice()));
        } catch (Exception e) {
            e.printStackTrace();
            tv_3_day_free_trial_then_199_year.setText(this.getResources().getString(R.string._3_day_free_trial_then_199_year).replace("199", "$199.99"));
        }
    }

    public int getOpenCountsTime() {
        return openCountsTime;
    }

    public void setOpenCountsTime(int openCountsTime) {
        this.openCountsTime = openCountsTime;
    }

    /**
     * Back does not close the screen; it starts the purchase flow.
     */
    @Override
    public void onBackPressed() {
        pay();
    }

    /**
     * Replaces the stored intent so later getIntent calls see the newest extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Reads the unlock mode extra, defaulting to 0 when it is absent. Only a successful check that
     * returns true leaves the screen; false keeps the paywall shown.
     */
    private void checkSubscribe() {
        mUnlock = getIntent().getIntExtra(INTENT_EXTRA_UNLOCK_MODE, 0);

        PurchaseHelper.instance().checkSubscription().addSuccessfulListener(new GFuture.GFutureListener<Boolean>() {
            @Override
            public void apply(GFuture<Boolean> future) {
                if (future.peek()) {
                    onSubscribeSuccess();
                }
            }
        });

    }

    /**
     * Moves on only after the interstitial's future succeeds; the other subscribe screen is opened
     * and this activity finishes so it does not stay in the back stack.
     */
    public void onLater(View view) {
        // Repeated fast taps are ignored so only one ad and navigation sequence starts.
        if (isFastMultiClick(view)) return;

        GoogleInterstitialAdHelper.defaultInstance().show().addSuccessfulListener(new GFuture.GFutureListener<Void>() {
            @Override
            public void apply(GFuture<Void> future) {
                ActivityManager.getActivityManager().startWithAction(".activity.subscribe.Subscribe");
                RamdonFirstSubscribeActivity.this.finish();
            }
        });
    }

    public void onContinue(View view) {
        if (isFastMultiClick(view)) return;

        pay();

    }

    /**
     * Starts the billing flow bound to this activity; only the success listener acts, taking the
     * user to the main screen.
     */
    public void pay() {
        GFuture<List<Purchase>> future = PurchaseHelper.instance().subscribe(this);

        future.addSuccessfulListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                onSubscribeSuccess();
            }
        });
        future.addCancelledListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {

            }
        });
        future.addErrorListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {

            }
        });
    }

    /**
     * Shared exit used by both the subscription check and a completed purchase.
     */
    private void onSubscribeSuccess() {
        ActivityManager.getActivityManager().startWithAction(".activity.main.Main");
        finish();
    }


    /**
     * Bound through the generated view binding, which routes all three views here with debounced
     * clicks.
     */
    @OnClick({R.id.tv_close_subs_page,
            R.id.tv_privacy_amp_policy,
            R.id.v_disable_scroll
    })
    public void setViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close_subs_page:
                // The close button reuses the later path, passing no view.
                onLater(null);
                break;
            case R.id.tv_privacy_amp_policy:
                // The text screen receives a title string resource id and the name of a text asset
                // to show.
                Intent intent = new Intent();
                intent.putExtra("TITLE", R.string.settings_title_privacy);
                intent.putExtra("CONTENT", "privacy.txt");
                ActivityManager.getActivityManager().startWithAction(".activity.settings.Text", intent);
                break;
            // Clicks on this view are taken here and do nothing, so they do not pass to views
            // beneath it.
            case R.id.v_disable_scroll:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleRewardAdHelper.defaultInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleRewardAdHelper.defaultInstance().onPause(this);
    }

    /**
     * Pauses the video and releases the player before super.onDestroy. The null check covers a
     * destroy that happens before the video was prepared.
     */
    @Override
    protected void onDestroy() {
        GoogleRewardAdHelper.defaultInstance().onDestroy(this);
        if (videoView != null) {
            videoView.pause();
        }
        if (mediaPlayers != null) {
            mediaPlayers.release();
        }
        super.onDestroy();
    }
}
