/*
 * Shows the launch screen: a muted, looping video plays while a one-second progress bar counts up,
 * and the app then leaves for a subscription page or the main page. Two paths can trigger the
 * exit. When the progress timer finishes, it calls initializationCompleted directly. A runnable
 * posted for three seconds later checks the application's init flag and either calls it as well or
 * subscribes for the sticky init event. The completion handler then sets up ads and picks the next
 * screen. onDestroy cancels the timer, the pending runnable, the event subscription and the video
 * player.
 */
package com.lorbelix.glowcamera.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.preference.PreferenceManager;

import butterknife.BindView;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.ad.AppBannerAd;
import com.lorbelix.glowcamera.ad.GoogleInterstitialAdHelper;
import com.lorbelix.glowcamera.ad.GoogleRewardAdHelper;
import com.lorbelix.glowcamera.app.AppApplication;
import com.lorbelix.glowcamera.app.AppInitCompletedEvent;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.widget.StatusBarConstraintLayout;
import com.lorbelix.glowcamera.pay.PurchaseHelper;
import com.google.android.gms.ads.MobileAds;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 进入应用进入第一个页面,做一些初始化的事情
 */
public class LaunchActivity extends BaseActivity {

    private static final String TAG = "LaunchActivity";

    /**
     * Static, so the ad SDK setup in initAd runs once per process even when this screen is created
     * again.
     */
    private static boolean AdInit = false;

    private static String AppId = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Copied into AppBannerAd.sBannerAdId by initAd the first time ads are set up.
     */
    private static String BannerAdId = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Delay in milliseconds before mJumpNext runs initialComplete.
     */
    public static final int JUMP_NEXT = 3000;//自动跳转

    @BindView(R.id.video_view)
    VideoView videoView;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_progress_percents)
    TextView tv_progress_percents;

    /**
     * Total length of the progress countdown in milliseconds; the bar fills from 0 to 100 over
     * this span, ticking every 30 ms.
     */
    private final int CountDownCount=1000;

    /**
     * Player handed over in onPrepared; it stays null if the video never got ready, which
     * onDestroy checks before releasing it.
     */
    private MediaPlayer mediaPlayers;
    private CountDownTimer mCountDownTimer;
    /**
     * Kept so onDestroy can remove this same runnable from the main queue.
     */
    private Runnable mJumpNext;


    @Override
    public void onCreates(Bundle savedInstanceState) {
        setContentView(R.layout.glowcamera_activity_launch);
        playVideo();

        // nextInt(2) gives 0 or 1; toNextPage sends 0 to one subscription screen and 1 to the
        // other.
        AppApplication.randomBranch = new Random().nextInt(2);
        StatusBarConstraintLayout.setStatusBarLightMode(this, false);

        progressLine();//加载进度
        finishFourJump();//跳转
    }

    //进度条
    private void progressLine() {
        mCountDownTimer = new CountDownTimer(CountDownCount, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share of the countdown as a whole percent, e.g. with 700 ms left of 1000
                // it is (300 / 1000) * 100 = 30.
                int progress = (int) (((CountDownCount - millisUntilFinished) / (float) CountDownCount) * 100);
                mProgressBar.setProgress(progress);
                tv_progress_percents.setText(progress + "%");
            }

            @Override
            public void onFinish() {
                mProgressBar.setProgress(100);
                tv_progress_percents.setText("100%");
                // Passing null works because the handler ignores its argument and only checks the
                // application's init flag.
                initializationCompleted(null);
            }
        };
        mCountDownTimer.start();
    }


    private void finishFourJump() {
        // Runs initialComplete on the main thread after JUMP_NEXT ms, whether or not the progress
        // timer has already moved on; onDestroy removes it if the screen goes first.
        mJumpNext = new Runnable() {
            @Override
            public void run() {
                initialComplete();
            }
        };
        GlobalThreadQueue.shareInstance().postToMain(mJumpNext, JUMP_NEXT);

    }

    private void playVideo() {
        // android.resource URI that names the raw video by package and resource id.
        String url = "android.resource://" + getPackageName() + "/" + R.raw.glowcamera_launch;
        videoView.setVideoPath(url);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayers = mp;
                // The cropping scale mode exists only from API 16, so older devices keep the
                // default scaling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
                mp.setLooping(true);
                mp.start();
                // Zero volume on both channels, so the looping clip plays silently.
                mp.setVolume(0, 0);
            }
        });
    }

    //释放页面的时候，取消订阅
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The timer and the delayed runnable are both stopped here so neither the progress finish
        // nor the jump can call into a destroyed screen.
        mCountDownTimer.cancel();
        GlobalThreadQueue.shareInstance().removeFromMain(mJumpNext);
        if (videoView != null) {
            videoView.pause();
        }
        if (mediaPlayers != null) {
            mediaPlayers.release();
        }
        super.onDestroy();
    }

    private void initialComplete() {
        // When init is not done yet, registering for the sticky event means a completion event
        // already posted is delivered at once, and a later one arrives on the main thread.
        if (!AppApplication.getInstance().isInitializationCompleted()) {
            //实时订阅
            EventBus.getDefault().register(this);
        } else {
            initializationCompleted(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a Branch session with the intent's link data; the callback receives either the
        // referring params or an error.
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.d("BRANCH SDK", referringParams.toString());
                    // Read with an empty default, so a missing channel leaves nothing stored.
                    String adChannel = referringParams.optString("~channel", "");
                    if (!TextUtils.isEmpty(adChannel)) {
                        // commit blocks until the value is written, so the write is sent to the
                        // worker queue instead of running on the main thread.
                        GlobalThreadQueue.shareInstance().postToWork(() -> {
                            SharedPreferences preference = PreferenceManager.
                                    getDefaultSharedPreferences(AppApplication.getInstance());
                            preference.edit().putString("adChannel", adChannel).commit();

                        });
                    }
                } else {
                    Log.d("BRANCH SDK", error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so getIntent() returns the newest one, whose data the Branch
        // session call in onStart reads.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    private void initAd() {
        // Refreshed on every call, unlike the one-time SDK setup below it.
        AppBannerAd.sSubscribeState = PurchaseHelper.instance().isSubscribed();
        if (!AdInit) {
            MobileAds.initialize(AppApplication.getInstance(), AppId);
            GoogleInterstitialAdHelper.defaultInstance().preload();
            GoogleRewardAdHelper.defaultInstance().preload();
            AppBannerAd.sBannerAdId = BannerAdId;
            AdInit = true;
        }
    }

    //初始化完成时收到消息，进入下一页
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initializationCompleted(AppInitCompletedEvent event) {
        // Both the timer and the event can call in here; nothing happens until the application
        // reports init is done, nor once this screen has moved on.
        if (AppApplication.getInstance().isInitializationCompleted() && !isFinishing()) {
            initAd();
            toNextPage();
        }
    }

    private void toNextPage() {
        // Unsubscribed users go to one of two subscription screens chosen by randomBranch, while
        // subscribed users go to the main screen; either way this screen finishes.
        if (!PurchaseHelper.instance().isSubscribed()) {
            if (AppApplication.randomBranch == 0) {
                ActivityManager.getActivityManager().startWithAction(".activity.subscribe.RamdonFirstSubscribe");
            } else {
                ActivityManager.getActivityManager().startWithAction(".activity.subscribe.GuideVersionThree", new Intent());
            }
            finish();
        } else {
            ActivityManager.getActivityManager().startWithAction(".activity.main.Main");
            finish();
        }
    }

}
