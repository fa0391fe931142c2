/*
 * Runs the subscription screen: a three-page carousel of guide panels whose last page offers the
 * subscription, plus ways to close the screen or restore a purchase. onCreates builds the carousel
 * and then calls checkSubscribe, which reads the unlock mode from the launching intent into
 * mUnlock. If a subscription is already active, checkSubscribe ends the screen at once through
 * onSubscribeSuccess. The page listener rewrites the button and texts for each page and keeps only
 * the matching panel visible, and onContinue moves through the pages until the last one, where it
 * starts the purchase. mUnlock decides whether a success returns RESULT_OK to the caller or opens
 * the main screen.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.ad.GoogleInterstitialAdHelper;
import com.lorbelix.glowcamera.ad.GoogleRewardAdHelper;
import com.lorbelix.glowcamera.app.AppApplication;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.widget.StatusBarConstraintLayout;
import com.lorbelix.glowcamera.foundation.widget.cycleround.ImageCycleView;
import com.lorbelix.glowcamera.pay.GoogleBillingHelper;
import com.lorbelix.glowcamera.pay.PurchaseHelper;
import com.github.mmin18.widget.RealtimeBlurView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

/**
 * Description:会员订阅页面
 */
public class SubscribeActivity extends BaseActivity {
    /**
     * Key of the int extra that checkSubscribe reads into mUnlock; when the extra is missing it
     * defaults to 0, the normal entry mode.
     */
    public static final String INTENT_EXTRA_UNLOCK_MODE = "Unlock";
    //-------------------------------view--------------------------------
    @BindView(R.id.dlg_subscribe_help_item_first)
    ConstraintLayout dlg_subscribe_help_item_first;

    @BindView(R.id.dlg_subscribe_help_item_second)
    ConstraintLayout dlg_subscribe_help_item_second;

    @BindView(R.id.dlg_subscribe_help_item_third)
    ConstraintLayout dlg_subscribe_help_item_third;

    @BindView(R.id.rbv_subscribe_view)
    RealtimeBlurView rbv_subscribe_view;

    /**
     * Filled in showCycleView in carousel order, so index i is the panel for page i;
     * isHideOtherComponents depends on that order.
     */
    private ConstraintLayout[] mConstraintLayout;

    @BindView(R.id.tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor)
    TextView tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor;

    @BindView(R.id.tv_desc_content)
    TextView tv_desc_content;

    @BindView(R.id.tv_close_subscribe_enter)
    TextView tv_close_subscribe_enter;

    @BindView(R.id.tv_read_more)
    TextView tv_read_more;

    @BindView(R.id.btn_request_perssion)
    TextView btn_request_perssion;

    @BindView(R.id.cycle_image)
    ImageCycleView cycleView;

    @BindView(R.id.tv_subscribe_privacy)
    TextView tv_subscribe_privacy;
    private TextView t1;

    private boolean isPrivacyContentExpanded;

    public RealtimeBlurView getRbv_subscribe_view() {
        return rbv_subscribe_view;
    }

    //-------------------------------data--------------------------------
    private int mUnlock = 0;
    private int clickTvCloseSubscribeEnter;
    //打开的页面
    private int isSelectPages = 0;
    /**
     * Holds the most recently created instance, set in onCreates, so getInstance returns null
     * until the first onCreates and is not cleared afterwards.
     */
    private static SubscribeActivity subscribeActivity;
    private GlowCameraSubLoadingDialog glowCameraSubLoadingDialog = new GlowCameraSubLoadingDialog(SubscribeActivity.this);
    private GlowCameraSubscribeBackPageDialog glowCameraSubscribeBackPageDialog = new GlowCameraSubscribeBackPageDialog(SubscribeActivity.this);

    public static SubscribeActivity getInstance() {
        return subscribeActivity;
    }

    //-------------------------------activity life--------------------------------

    @Override
    public void onCreates(Bundle savedInstanceState) {
        // The layout must be set before the bound views are used, because showCycleView and
        // checkSubscribe both touch them next.
        setContentView(R.layout.glowcamera_activity_subscribe);
        StatusBarConstraintLayout.setStatusBarLightMode(this, false);
        subscribeActivity = this;
        initView();
        showCycleView();
        // This can finish the activity right away when the subscription check succeeds, so the
        // lines that follow may run on a screen that is already closing.
        checkSubscribe();
        final ImageView iv = findViewById(R.id.btnFlash);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_button_flash);
        // setAnimation only attaches the flash animation to the button; it does not call
        // startAnimation here.
        iv.setAnimation(animation);
        ImmersionBar.with(this)
                .init();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    private void initView() {

    }

    //轮播图配置
    private void showCycleView() {
        // Panels are listed in page order, first to third, to match positions 0, 1 and 2 of the
        // carousel.
        mConstraintLayout = new ConstraintLayout[]{dlg_subscribe_help_item_first, dlg_subscribe_help_item_second, dlg_subscribe_help_item_third};
        int[] imgPics = {
                R.drawable.sub_help_bg_placeholder,
                R.drawable.sub_help_bg_placeholder,
                R.drawable.sub_help_bg_placeholder};
        // Three images give the carousel three pages, which matches the three cases handled in the
        // page listener below.
        cycleView.setImageResources(imgPics, 0, null);
        cycleView.setVisibility(View.VISIBLE);
        cycleView.setPageChangeListener(new ImageCycleView.ImageCycleViewPageChangeListener() {

            @Override
            public void pageChangeListener(int position) {
                // Each case sets the texts for its page, animates the incoming panel with the true
                // flag and the previous panel with the false flag, and then isHideOtherComponents
                // leaves only that page's panel visible; any other position only runs the
                // visibility pass.
                switch (position) {
                    case 0:
                        btn_request_perssion.setText(SubscribeActivity.this.getResources().getString(R.string.next));
                        // Clears the icon that page 2 adds, so paging back from the last page
                        // shows a plain button again.
                        btn_request_perssion.setCompoundDrawables(null,null,null,null);
                        tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor.setText(SubscribeActivity.this.getResources().getString(R.string.take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor));
                        tv_desc_content.setText(SubscribeActivity.this.getResources().getString(R.string.glow_camera_is_a_photo_editing_app_that_gives_excellent_results_the_app_also_has_an_intuitive_interface_that_lets_you_complete_any_action_in_a_matter_of_seconds));
                        tv_close_subscribe_enter.setVisibility(View.GONE);

                        showGuideContent(dlg_subscribe_help_item_first, true);
                        // Page 0 pairs with the third panel as the outgoing one, which covers the
                        // wrap from the last page back to the first.
                        showGuideContent(dlg_subscribe_help_item_third, false);
                        break;
                    case 1:
                        btn_request_perssion.setText(SubscribeActivity.this.getResources().getString(R.string.next));
                        btn_request_perssion.setCompoundDrawables(null,null,null,null);
                        tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor.setText(SubscribeActivity.this.getResources().getString(R.string.take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor));
                        tv_desc_content.setText(SubscribeActivity.this.getResources().getString(R.string.glow_camera_is_a_photo_editing_app_that_gives_excellent_results_the_app_also_has_an_intuitive_interface_that_lets_you_complete_any_action_in_a_matter_of_seconds));
                        tv_close_subscribe_enter.setVisibility(View.GONE);
                        showGuideContent(dlg_subscribe_help_item_second, true);
                        showGuideContent(dlg_subscribe_help_item_first, false);
                        break;
                    case 2:
                        btn_request_perssion.setText(SubscribeActivity.this.getResources().getString(R.string.subscribe_now));
                        Drawable drawable= getResources().getDrawable(R.drawable.glowcamera_icon);
                        // setCompoundDrawables draws a drawable only within bounds that are
                        // already set, so the bounds are sized to the icon's minimum width and
                        // height first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        btn_request_perssion.setCompoundDrawables(null,null,drawable,null);
                        try {
                            // Puts the price text from GoogleBillingHelper in place of "199" in
                            // the string resource; if getting the price throws, the catch block
                            // below uses the fixed text "$199.99" instead.
                            tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor.setText(SubscribeActivity.this.getResources().getString(R.string.try_3_days_free_trial_then_199_99_month_ncancel_anytime).replace("199" , GoogleBillingHelper.sharedInstance().getSkuPrice()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor.setText(SubscribeActivity.this.getResources().getString(R.string.try_3_days_free_trial_then_199_99_month_ncancel_anytime).replace("199" , "$199.99"));
                        }
                        tv_desc_content.setText(SubscribeActivity.this.getResources().getString(R.string.your_account_will_be_charged_for_renewal_within_24_hours_prior_to_the_end_of_the_current_period_auto_renewal_may_be_turned_off_at_any_time_by_going_to_your_setting_in_the_play_store_after_purchase));
                        // The close text is visible only on the last page, and onBackPressed
                        // depends on this visibility.
                        tv_close_subscribe_enter.setVisibility(View.VISIBLE);

                        showGuideContent(dlg_subscribe_help_item_third, true);
                        showGuideContent(dlg_subscribe_help_item_second, false);
                        break;
                    default:
                        break;
                }
                isHideOtherComponents(position);
            }
        });
    }

    /**
     * 执行动画
     */
    private void showGuideContent(ConstraintLayout content, boolean isTure) {
        // Exceptions from loading or starting the animation are only printed, so a failed
        // animation never stops the page change.
        try {
            if (isTure) {
                content.startAnimation(AnimationUtils.loadAnimation(AppApplication.getInstance(), R.anim.dialog_anim_popup_right_to_current));
            } else {
                content.startAnimation(AnimationUtils.loadAnimation(AppApplication.getInstance(), R.anim.dialog_anim_popup_current_to_left));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏其他视图
     */
    private void isHideOtherComponents(int j) {
        // Shows only the panel whose index equals j and hides every other one; for example, j = 1
        // hides the first and third panels and shows the second, and a j outside 0 to 2 hides all
        // three.
        for (int i = 0; i < mConstraintLayout.length; i++) {
            if (i == j) {
                mConstraintLayout[i].setVisibility(View.VISIBLE);
            } else {
                mConstraintLayout[i].setVisibility(View.GONE);
            }
        }
    }

    //-------------------点击监听-------------------

    @OnClick({R.id.tv_restore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_restore:
                checkSubscribe();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only acts on the last page, where it does the same as tapping the close text; on
        // other pages the back press does nothing, because super is not called.
        if ( tv_close_subscribe_enter.getVisibility() == View.VISIBLE ){
            tv_close_subscribe_enter.performClick();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent lets a later checkSubscribe, for example from the restore button,
        // read the unlock extra from the newest launch instead of the first one.
        setIntent(intent);
        super.onNewIntent(intent);

    }

    /**
     * 检验是否订阅了
     */
    private void checkSubscribe() {
        // mUnlock is read again on each check, so it always follows the current intent.
        this.mUnlock = getIntent().getIntExtra(INTENT_EXTRA_UNLOCK_MODE, 0);
        final int unlock = this.mUnlock;
        PurchaseHelper.instance().checkSubscription().addSuccessfulListener(new GFuture.GFutureListener<Boolean>() {
            @Override
            public void apply(GFuture<Boolean> future) {
                // Only a true result closes the screen; a false result leaves the page open.
                if (future.peek()) {
                    //如果已订阅
                    SubscribeActivity.this.onSubscribeSuccess();
                }
            }
        });
    }

    public void onLater(View view) {
        // Quick repeated taps are dropped before any ad or dialog is started.
        if (isFastMultiClick(view)) return;
        // In unlock mode the interstitial ad is shown, and once it reports success the flow counts
        // as a subscription success, so the caller gets RESULT_OK.
        if (mUnlock != 0) {
            GoogleInterstitialAdHelper.defaultInstance().show().addSuccessfulListener(new GFuture.GFutureListener<Void>() {
                @Override
                public void apply(GFuture<Void> future) {
                    SubscribeActivity.this.onSubscribeSuccess();
                }
            });
        } else {
            try {
                // The dialog is shown only when it is not already added, visible or being removed,
                // which keeps repeated calls from showing it twice.
                if (glowCameraSubscribeBackPageDialog != null && !glowCameraSubscribeBackPageDialog.isAdded() && !glowCameraSubscribeBackPageDialog.isVisible() && !glowCameraSubscribeBackPageDialog.isRemoving()) {
                    // The blur is shown behind the dialog and hidden again when it dismisses.
                    rbv_subscribe_view.setVisibility(View.VISIBLE);
                    glowCameraSubscribeBackPageDialog.show();
                    // The dismiss callback is set each time the dialog is shown, and it hides the
                    // blur view again.
                    glowCameraSubscribeBackPageDialog.setDismissClick(new GlowCameraSubscribeBackPageDialog.DismissClick() {
                        @Override
                        public void onDismiss() {
                            rbv_subscribe_view.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onContinue(View view) {
        if (isFastMultiClick(view)) return;
        //未到最后一页时切换到下一页
        if (cycleView.getmAdvPager().getCurrentItem() < 2) {
            cycleView.startImageImmediateTimerTask(true);
        } else {
            // The static SKU is set just before pay so that PurchaseHelper subscribes to this
            // product.
            PurchaseHelper.SKU = PurchaseHelper.SKU1;
            pay();
        }
    }

    public void pay() {
        // The purchase flow runs against this activity; only a successful result moves the screen
        // on, through onSubscribeSuccess.
        GFuture<List<Purchase>> purchase = PurchaseHelper.instance().subscribe(SubscribeActivity.this);
        purchase.addSuccessfulListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                SubscribeActivity.this.onSubscribeSuccess();
            }
        });
        purchase.addCancelledListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {

            }
        });
        purchase.addErrorListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {

            }
        });
    }

    private void onSubscribeSuccess() {
        //订阅完成
        if (mUnlock != 0) {
            setResult(RESULT_OK);
        } else {
            ActivityManager.getActivityManager().startWithAction(".activity.main.Main");
        }
        // Finishes in both cases, so the subscription screen is never kept on the back stack after
        // a success.
        finish();
    }

    @OnClick({R.id.tv_close_subscribe_enter})
    public void setViewClick(View view) {
        // The intent is created but not used in the shown branches.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_close_subscribe_enter:
                // The chain runs in order: the loading dialog, then the interstitial ad once that
                // dialog dismisses, then the back page dialog with the blur once the ad succeeds.
                // Each dialog is shown only when it is not already added, visible or being
                // removed.
                if (glowCameraSubLoadingDialog != null && !glowCameraSubLoadingDialog.isAdded() && !glowCameraSubLoadingDialog.isVisible() && !glowCameraSubLoadingDialog.isRemoving()) {
                    glowCameraSubLoadingDialog.show();
                    glowCameraSubLoadingDialog.setOnDismissListener(new GlowCameraSubLoadingDialog.onDismissListener() {
                        @Override
                        public void onDismiss() {
                            //插屏弹窗 插屏广告加载完成显示Dialog
                            GoogleInterstitialAdHelper.defaultInstance().show().addSuccessfulListener(new GFuture.GFutureListener<Void>() {
                                @Override
                                public void apply(GFuture<Void> future) {
                                    if (glowCameraSubscribeBackPageDialog != null && !glowCameraSubscribeBackPageDialog.isAdded() && !glowCameraSubscribeBackPageDialog.isVisible() && !glowCameraSubscribeBackPageDialog.isRemoving()) {
                                        rbv_subscribe_view.setVisibility(View.VISIBLE);
                                        glowCameraSubscribeBackPageDialog.show();
                                        glowCameraSubscribeBackPageDialog.setDismissClick(new GlowCameraSubscribeBackPageDialog.DismissClick() {
                                            @Override
                                            public void onDismiss() {
                                                rbv_subscribe_view.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume, pause and destroy events to the reward ad helper so it can
        // follow the screen's lifecycle.
        GoogleRewardAdHelper.defaultInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleRewardAdHelper.defaultInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        GoogleRewardAdHelper.defaultInstance().onDestroy(this);
        if (cycleView != null) {
            // Stops the carousel timer before super.onDestroy so no further page changes reach
            // views that are being destroyed.
            cycleView.stopImageTimerTask();
        }
        super.onDestroy();
    }



}
