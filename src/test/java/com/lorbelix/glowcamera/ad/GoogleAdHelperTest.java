/*
 * Exercises the interstitial and rewarded ad helpers, whose show calls return a GFuture that ends
 * successful, with a value, or cancelled depending on ad loading and the waiting dialog. Each test
 * calls show either before an ad is ready or after preload, advances the main looper by hand, and
 * then checks the future's state. A bare FragmentActivity stays resumed throughout so the waiting
 * dialog has a host.
 */
package com.lorbelix.glowcamera.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lorbelix.glowcamera.foundation.thread.GFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdHelperTest {
    private ActivityController<FragmentActivity> mActivity;

    @Before
    public void startActivity() {
        // The waiting dialog is shown over the top activity.
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void finishActivity() {
        mActivity.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task due now on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShowCompletesWhenTheAdClosesAndSharesThePendingFuture() {
        GoogleInterstitialAdHelper helper = new GoogleInterstitialAdHelper("unit");
        GFuture<Void> future = helper.show();
        idle();
        // A show made while one is pending returns that same future instead of starting another.
        assertSame(future, helper.show());
        assertFalse(future.isDone());

        // Loading after the show is what lets the waiting show complete.
        helper.preload();
        idle();
        assertTrue(future.isSuccessful());
    }

    @Test
    public void cancellingTheWaitingDialogCancelsTheFuture() {
        GFuture<Void> future = new GoogleInterstitialAdHelper("unit").show();
        idle();
        // The newest dialog is the waiting dialog that show opened.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(future.isCancelled());
    }

    @Test
    public void aShowWhoseWaitingDialogClosedIsCancelledByTheNextShow() {
        // the rewarded video has not loaded yet when the host pauses
        GoogleRewardAdHelper rewarded = new GoogleRewardAdHelper("unit");
        // An ad object is injected so the helper has a rewarded video that has not loaded.
        ReflectionHelpers.setField(rewarded, "mRewardedVideoAd", new RewardedVideoAd());
        GFuture<Boolean> paused = rewarded.show();
        idle();
        // Pausing the host closes the waiting dialog, but the future is cancelled only by the next
        // show.
        rewarded.onPause(mActivity.get());
        idle();
        rewarded.show();
        assertTrue(paused.isCancelled());

        // the interstitial's waiting dialog closes by itself after five seconds
        GoogleInterstitialAdHelper interstitial = new GoogleInterstitialAdHelper("unit");
        GFuture<Void> timedOut = interstitial.show();
        // Five seconds of looper time reaches the dialog's self-close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        interstitial.show();
        assertTrue(timedOut.isCancelled());
    }

    @Test
    public void aFailedLoadLoadsAgainForTheWaitingShow() {
        GoogleInterstitialAdHelper helper = new GoogleInterstitialAdHelper("unit");
        GFuture<Void> future = helper.show();
        idle();
        // Error code 0; the helper loads again and that load completes the waiting show.
        helper.onAdFailedToLoad(0);
        idle();
        assertTrue(future.isSuccessful());
    }

    @Test
    public void rewardedShowGivesTrueAfterTheReward() {
        GoogleRewardAdHelper helper = new GoogleRewardAdHelper("unit");
        helper.preload();
        idle();
        GFuture<Boolean> future = helper.show();
        idle();
        // peek reads the finished value, and true means the reward was given.
        assertTrue(future.peek());
    }
}
