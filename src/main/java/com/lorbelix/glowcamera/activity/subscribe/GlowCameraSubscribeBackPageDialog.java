/*
 * Shows a centered subscription offer that counts a displayed number down on a timer, offers a
 * paid subscription, and otherwise sends the user on to other screens. onCreateView wires three
 * click targets and fills the offer text with the store price. It also starts a java.util.Timer
 * whose ticks lower the number and post the update to the main thread. Reaching zero, a successful
 * purchase, or the camera button each dismiss the dialog, ask ActivityManager for another action
 * and finish the host activity; a cancelled or failed purchase only dismisses. onDismiss cancels
 * the timer and notifies an optional DismissClick.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.widget.BaseDialog;
import com.lorbelix.glowcamera.pay.GoogleBillingHelper;
import com.lorbelix.glowcamera.pay.PurchaseHelper;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GlowCameraSubscribeBackPageDialog extends BaseDialog {
    private AppCompatActivity activity;

    private TextView textView2;
    private Timer timer;
    private TextView tv_desc_content;
    private boolean isPrivacyContentExpanded;
    private ValueAnimator mRotateAnimator;
    private ValueAnimator mRotateAnimatorVertical;
    private CountDownTimer mCountDownTimer;
    private long COUNT_DOWN = 10 * 1000;
    private long END_TIME = COUNT_DOWN;
    public boolean mIsSubscripted;
    private DismissClick dismissClick;
    private TextView btn_glowcamera_pink_camera_icon_bg;
    private TextView tv__3_day_free_trial_then_199_99_month;
    private TextView tv_89;
    /**
     * Counts clicks on the close button. It is incremented before the check, so the very first
     * click already meets the threshold of 1 and dismisses.
     */
    private int clickTvCloseSubscribeEnter;

    public GlowCameraSubscribeBackPageDialog(AppCompatActivity activity) {
        super(R.layout.glowcamera_dialog_main_subscript_help_01, 0);
        this.gravity = Gravity.CENTER;
        this.widthValue = WindowManager.LayoutParams.MATCH_PARENT;
        this.activity = activity;
        setCancelable(true);
    }

    /**
     * Used by the system to rebuild the dialog after recreation; onAttach then gives it its new
     * host activity.
     */
    public GlowCameraSubscribeBackPageDialog() {
        this(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the activity from the constructor, which is null after recreation. The cast
        // requires the host to be an AppCompatActivity.
        activity = (AppCompatActivity) context;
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
        layout.findViewById(R.id.tv_close_subscribe_enter).setOnClickListener(this);
        tv_desc_content = layout.findViewById(R.id.tv_desc_content);
        tv_89 = layout.findViewById(R.id.tv_89);

        // A new timer is created each time the view is built, and it runs its tasks on its own
        // background thread until it is cancelled.
        timer = new Timer();
        final Random random = new Random();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads the current text as the count, so tv_89 must hold a plain integer;
                // non-numeric text throws NumberFormatException on the timer thread.
                int num = Integer.valueOf(tv_89.getText().toString());

                // random.nextInt(3) returns 0 to 2, and % 3 leaves that unchanged, so each step is
                // 1 to 3. For example, 30 with nextInt 2 gives 27.
                final int result = num - (random.nextInt(3) % 3 + 1);
                GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // When the count would reach zero or below, it shows 0, cancels the timer
                        // so no further tick runs, and leaves through goMain.
                        if (result > 0) {
                            tv_89.setText(result + "");
                        } else {
                            tv_89.setText("0");
                            timer.cancel();
                            goMain();
                        }
                    }
                });
            }
        }, 1000, 2000);

        ImageView imageView = layout.findViewById(R.id.btnFlash);
        final Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_button_flash);
        imageView.setAnimation(myAnim);

        btn_glowcamera_pink_camera_icon_bg = layout.findViewById(R.id.btn_glowcamera_pink_camera_icon_bg);
        tv__3_day_free_trial_then_199_99_month = layout.findViewById(R.id.tv_try_3_days_free_trial_then_199_99_month_ncancel_anytime);
        // String.replace swaps every occurrence of "199" for the store price. If the billing
        // helper throws, the fixed text $199.99 is used instead.
        try {
            tv__3_day_free_trial_then_199_99_month.setText(getResources().getString(R.string.try_3_days_free_trial_then_199_99_month_ncancel_anytime).
                    replace("199", GoogleBillingHelper.sharedInstance().getSkuPrice()));
        } catch (Exception e) {
            e.printStackTrace();
            tv__3_day_free_trial_then_199_99_month.setText(getResources().getString(R.string.try_3_days_free_trial_then_199_99_month_ncancel_anytime).
                    replace("199", "$199.99"));
        }
        btn_glowcamera_pink_camera_icon_bg.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The camera button leaves without buying: it asks for the face photo action and finishes
        // the host activity.
        if (v.getId() == R.id.btn_glowcamera_pink_camera_icon_bg) {
            this.dismissAllowingStateLoss();
            ActivityManager.getActivityManager().startWithAction(".activity.face.TakeFacePhoto");
            activity.finish();
        } else if (v.getId() == R.id.dialog_subscript_try) {
            pay();
        } else if (v.getId() == R.id.tv_close_subscribe_enter) {
            clickTvCloseSubscribeEnter++;
            if (clickTvCloseSubscribeEnter >= 1) {
                dismiss();
            }
        }
    }

    /**
     * Success goes through goMain, while cancellation and errors only close the dialog and leave
     * the host activity open.
     */
    public void pay() {
        GFuture<List<Purchase>> future = PurchaseHelper.instance().subscribe(activity);
        future.addSuccessfulListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                goMain();
            }
        });
        future.addCancelledListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                dismissAllowingStateLoss();
            }
        });

        future.addErrorListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The timer is stopped first so no tick runs goMain after dismissal. A dialog torn down with
        // its activity reports nothing, and one rebuilt after recreation has no dismissClick.
        timer.cancel();
        if (dismissClick != null && !activity.isDestroyed()) {
            dismissClick.onDismiss();
        }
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
     * Uses dismissAllowingStateLoss so closing does not fail when it runs from a timer tick or a
     * purchase callback after the host has saved its state. It then asks for the main action and
     * finishes the host.
     */
    private void goMain() {
        this.dismissAllowingStateLoss();
        ActivityManager.getActivityManager().startWithAction(".activity.main.Main");
        activity.finish();
    }

    /**
     * Performs the same steps as goMain.
     */
    private void goCheckMain() {
        this.dismissAllowingStateLoss();
        ActivityManager.getActivityManager().startWithAction(".activity.main.Main");
        activity.finish();
    }

    private void unlockAds() {
    }

    public interface DismissClick {
        void onDismiss();
    }
}
