/*
 * Shows a subscription offer anchored to the bottom of the screen, with a subscribe button, a
 * privacy/agreement view that opens WatchAdDialog, and a close button revealed after three
 * seconds. onCreateView wires the clicks, fills the offer text with the store price, and posts the
 * delayed reveal to the main thread. Subscribing closes the dialog only on success. Closing shows
 * an interstitial ad and dismisses at once; if the ad succeeds and the face photo screen is on
 * top, it turns off a toggle there. The host activity comes from the constructor, or from onAttach
 * after recreation.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.face.TakeFacePhotoActivity;
import com.lorbelix.glowcamera.ad.GoogleInterstitialAdHelper;
import com.lorbelix.glowcamera.ad.GoogleRewardAdHelper;
import com.lorbelix.glowcamera.ad.WatchAdDialog;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.widget.BaseDialog;
import com.lorbelix.glowcamera.pay.GoogleBillingHelper;
import com.lorbelix.glowcamera.pay.PurchaseHelper;

import java.util.List;

public class GlowCameraSubscribeProPageDialog extends BaseDialog {
    /**
     * A plain Activity here, unlike the AppCompatActivity held by the back-page dialog.
     */
    private Activity activity;

    private TextView textView2;
    private TextView tv_desc_content;
    private boolean isPrivacyContentExpanded;
    private ValueAnimator mRotateAnimator;
    private ValueAnimator mRotateAnimatorVertical;
    private CountDownTimer mCountDownTimer;
    private long COUNT_DOWN = 10 * 1000;
    private long END_TIME = COUNT_DOWN;
    public boolean mIsSubscripted;
    private DismissClick dismissClick;
    private TextView tv_close_subscribe_enter;
    private TextView tv__3_day_free_trial_then_199_99_month;
    /**
     * Incremented before the >= 1 check, so the first close click dismisses.
     */
    private int clickTvCloseSubscribeEnter;

    public GlowCameraSubscribeProPageDialog(Activity activity) {
        super(R.layout.glowcamera_dialog_main_subscript_pro, 0);
        // Anchored to the bottom edge at full width.
        this.gravity = Gravity.BOTTOM;
        this.widthValue = WindowManager.LayoutParams.MATCH_PARENT;
        this.activity = activity;
        setCancelable(true);
    }

    /**
     * Used by the system to rebuild the dialog after recreation; onAttach then gives it its new
     * host activity.
     */
    public GlowCameraSubscribeProPageDialog() {
        this(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity. It replaces the null left by the
        // no-argument constructor.
        activity = (Activity) context;
    }

    public void setDismissClick(DismissClick listener) {
        this.dismissClick = listener;
    }

    public DismissClick getDismissClick() {
        return dismissClick;
    }

    @Override
    public boolean show(String tag) {
        return super.show(tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        super.adjustLayoutParams(params);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        View dialogTry = layout.findViewById(R.id.dialog_subscript_try);
        dialogTry.setOnClickListener(this);
        tv_close_subscribe_enter = layout.findViewById(R.id.tv_close_subscribe_enter);
        tv_close_subscribe_enter.setOnClickListener(this);
        View tv_privacy_policy_user_agreement = layout.findViewById(R.id.tv_privacy_policy_user_agreement);
        tv_privacy_policy_user_agreement.setOnClickListener(this);
        tv_desc_content = layout.findViewById(R.id.tv_desc_content);
        tv__3_day_free_trial_then_199_99_month = layout.findViewById(R.id.tv__3_day_free_trial_then_199_99_month);
        // Uses the same price substitution as the back-page dialog: every "199" in the string
        // becomes the store price, or a fixed $199.99 if the billing helper throws.
        try {
            tv__3_day_free_trial_then_199_99_month.setText(getResources().getString(R.string._3_day_free_trial_then_199_99_month).
                    replace("199", GoogleBillingHelper.sharedInstance().getSkuPrice()));
        } catch (Exception e) {
            e.printStackTrace();
            tv__3_day_free_trial_then_199_99_month.setText(getResources().getString(R.string._3_day_free_trial_then_199_99_month).
                    replace("199", "$199.99"));
        }
        // Reveals the close button 3000 ms later on the main thread. If the queue throws, the
        // error is logged and the button keeps the visibility set in the layout.
        try {
            GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    tv_close_subscribe_enter.setVisibility(View.VISIBLE);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.dialog_subscript_try) {
            pay();
        } else if (v.getId() == R.id.tv_privacy_policy_user_agreement) {
            // A click on this view opens WatchAdDialog through its static entry point.
            WatchAdDialog.showDialog();
        } else if (v.getId() == R.id.tv_close_subscribe_enter) {
            //show google ads
            GoogleInterstitialAdHelper.defaultInstance().show().addSuccessfulListener(new GFuture.GFutureListener<Void>() {
                @Override
                public void apply(GFuture<Void> future) {
                    if (future.isSuccessful()) {
                        if (ActivityManager.getActivityManager().getTopActivity() instanceof TakeFacePhotoActivity) {
                            ((TakeFacePhotoActivity) ActivityManager.getActivityManager().getTopActivity()).setToggle_test(false);
                        }
                    }
                }
            });

            clickTvCloseSubscribeEnter++;
            if (clickTvCloseSubscribeEnter >= 1) {
                dismiss();
            }
        }
    }

    public void pay() {
        // Only success closes the dialog. The cancelled and error listeners are empty, so after a
        // cancelled or failed purchase the dialog stays open.
        GFuture<List<Purchase>> future = PurchaseHelper.instance().subscribe(activity);
        future.addSuccessfulListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                dismissAllowingStateLoss();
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

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the rotation animators, if any exist, before the base class runs its dismissal.
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        if (mRotateAnimatorVertical != null) {
            mRotateAnimatorVertical.cancel();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * If the face photo activity is already on top, only this dialog is closed. Otherwise the face
     * photo action is requested and the dialog stays open.
     */
    private void goMain() {
        if (ActivityManager.getActivityManager().getTopActivity() instanceof TakeFacePhotoActivity) {
            this.dismiss();
        } else {
            ActivityManager.getActivityManager().startWithAction(".activity.face.TakeFacePhoto");
        }
    }

    /**
     * Shows a reward ad and passes its Boolean result to the function given to afterCompletion. A
     * true result sets mIsSubscripted and calls dismissClick, which must then be non-null. The
     * dialog is dismissed for either result.
     */
    private void goCheckMain() {
        GFuture<Boolean> future = new GFuture<Boolean>();
        GoogleRewardAdHelper.defaultInstance().show().afterCompletion(future, new GFuture.GFutureFunction<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean result) {
                Log.d("Subscribe", "Success");
                if (result) {
                    mIsSubscripted = true;
                    dismissClick.onDismiss();
                }
                dismissAllowingStateLoss();
                return result;
            }
        });
    }

    private void unlockAds() {
    }

    @Override
    protected int animations() {
        return R.style.AppBaseTheme_BaseDialogAnimationY;
    }

    public interface DismissClick {
        void onDismiss();
    }
}
