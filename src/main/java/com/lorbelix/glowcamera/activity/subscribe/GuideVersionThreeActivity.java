/*
 * Runs a guide screen that plays a muted, looping background video and a horizontal gallery
 * together in a timed five-step carousel, then leads the user from a permission button to a
 * subscription purchase. onCreates sets up the gallery and calls initVideo. initVideo creates a
 * Handler state machine and the player, then sends the first message. Each step posts a runnable
 * that scrolls the gallery one item and sends the next message, so the loop keeps going until
 * onDestroy clears the handler and releases the player. positionCurrentVideo and
 * positionCurrentGallery are shared state that these main-thread callbacks update. A successful
 * purchase opens the main screen, while the close button and back both open the subscribe screen,
 * and every one of these paths finishes this activity.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import april.yun.widget.PromptTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.adapter.GlowCameraGalleryAdapter;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.pay.GoogleBillingHelper;
import com.lorbelix.glowcamera.pay.PurchaseHelper;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ShuffleOrder;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.List;

/**
 * 引导页
 */

public class GuideVersionThreeActivity extends BaseActivity {


    @BindView(R.id.rc_gallery)
    RecyclerView rc_gallery;

    private GlowCameraGalleryAdapter glowCameraGalleryAdapter;
    private GalleryLayoutManager layoutManager;


    /**
     * Current carousel step, 0 to 4, read by handleMessage. Steps 0 to 3 add one and step 4 resets
     * it to 0.
     */
    private int positionCurrentVideo = 0;
    /**
     * Adapter position the gallery scrolls to. It is pre-incremented before each scroll and never
     * reset here, so it grows by five on every full cycle.
     */
    private int positionCurrentGallery = 0;
    /**
     * 首段轮播的时间间隔
     */
    private int currentTimeDelayFirst = 9000;

    /**
     * 第二段轮播的时间间隔
     */
    private int currentTimeDelaySecond = 5000;

    /**
     * 其余的时间间隔
     */
    private int currentTimeDelay = 4000;


    /**
     * 循环的视频
     */
    private SimpleExoPlayer videoPlayer;
    @BindView(R.id.sp_video_bg)
    PlayerView videoSurfaceView;

    /***
     * 视频隐藏时显示的图片
     */
    @BindView(R.id.img_glowcamera_get_all)
    ImageView img_glowcamera_get_all;

    private PromptTextView t1;
    @BindView(R.id.tv_1_turn_on_permission)
    TextView tv_1_turn_on_permission;
    @BindView(R.id.tv_2_start_subscribe)
    TextView tv_2_start_subscribe;
    @BindView(R.id.tv__3_day_free_trial_then_199_year)
    TextView tv__3_day_free_trial_then_199_year;
    @BindView(R.id.tv_glow_camera_first_subscribe_close)
    TextView tv_glow_camera_first_subscribe_close;
    /**
     * Set to true 1500 ms after each onResume and read by the gallery selection listener. Nothing
     * in this class sets it back to false.
     */
    private boolean isStartRefreshSelect;


    /**
     * Inflates the layout, wires the gallery, starts the carousel through initVideo, then fills
     * the trial-price label.
     */
    @Override
    public void onCreates(Bundle savedInstanceState) {
        setContentView(R.layout.glowcamera_guide_version_three_activity);



        glowCameraGalleryAdapter = new GlowCameraGalleryAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rc_gallery.setLayoutManager(linearLayoutManager);
        layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        // Starts the gallery with position 0 selected, which matches the initial value of
        // positionCurrentGallery.
        layoutManager.attach(rc_gallery, 0);
        rc_gallery.setAdapter(glowCameraGalleryAdapter);
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {

                if(isStartRefreshSelect){

                }

            }
        });


        initVideo();




        try {
            // String.replace swaps every "199" in the template for the billing price. For example,
            // with price P, a template of "...then 199/year" becomes "...then P/year".
            tv__3_day_free_trial_then_199_year.setText(getResources().getString(R.string._3_day_free_trial_then_199_year).replace("199", GoogleBillingHelper.sharedInstance().getSkuPrice()));
        }catch (Exception e){
            e.printStackTrace();
            // If the price lookup or the replace throws, the same template is filled with the
            // fixed text "$199.99" instead.
            tv__3_day_free_trial_then_199_year.setText(getResources().getString(R.string._3_day_free_trial_then_199_year).replace("199","$199.99"));
        }
    }

    /**
     * Writes to videoSurfaceView and rc_gallery, so the views must already be bound. It ends by
     * sending the first message, which runs step 0 at once.
     */
    private void initVideo() {



        // Each message runs one step of a five-step cycle. The step's visible change happens
        // immediately, and a runnable posted after the step's delay scrolls the gallery by one and
        // sends the next message. The delays are 9000, 5000, 8770 (9000 − 230), 4000 and 4000 ms,
        // so one full cycle takes 30770 ms.
        handler= new Handler() {



            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {

                    // Step 0 shows the video view, hides the still image and resumes playback. It
                    // is the only step that starts the player again after step 3 has paused it.
                    if (positionCurrentVideo == 0) {

                        positionCurrentVideo += 1; /// 下一个暂停的位置
                        videoSurfaceView.setVisibility(View.VISIBLE);
                        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                        videoPlayer.setPlayWhenReady(true);
                        img_glowcamera_get_all.setVisibility(View.INVISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The pre-increment makes the first scroll target position 1.
                                    // If the scroll throws, sendMessage is skipped, so no further
                                    // step runs.
                                    rc_gallery.smoothScrollToPosition(++positionCurrentGallery);

                                    handler.sendMessage(handler.obtainMessage());
                                } catch (Exception e) {
                                }
                            }
                        }, currentTimeDelayFirst);


                    } else if (positionCurrentVideo == 1) {


                        // Steps 1 and 2 change nothing on screen: the video keeps playing and only
                        // the wait differs.
                        positionCurrentVideo += 1; /// 下一个暂停的位置

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    rc_gallery.smoothScrollToPosition(++positionCurrentGallery);
                                    handler.sendMessage(handler.obtainMessage());
                                } catch (Exception e) {
                                }
                            }
                        }, currentTimeDelaySecond);

                    } else if (positionCurrentVideo == 2) {

                        positionCurrentVideo += 1; /// 下一个暂停的位置

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    rc_gallery.smoothScrollToPosition(++positionCurrentGallery);
                                    handler.sendMessage(handler.obtainMessage());
                                } catch (Exception e) {
                                }
                            }
                        }, currentTimeDelayFirst - 230);

                    } else if (positionCurrentVideo == 3) {

                        // Step 3 hides and pauses the video and shows the fourth still image.
                        positionCurrentVideo += 1; /// 下一个暂停的位置


                        videoSurfaceView.setVisibility(View.INVISIBLE);
                        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                        videoPlayer.setPlayWhenReady(false);
                        img_glowcamera_get_all.setVisibility(View.VISIBLE);
                        img_glowcamera_get_all.setImageResource(R.drawable.glowcamera_drawable_fourth_icon);



                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    rc_gallery.smoothScrollToPosition(++positionCurrentGallery);
                                    handler.sendMessage(handler.obtainMessage());
                                } catch (Exception e) {
                                }
                            }
                        }, currentTimeDelay);

                    } else if (positionCurrentVideo == 4) {

                        // Step 4 wraps the step back to 0, so the next message plays the video
                        // again. Until then the video stays hidden and paused, and the fifth image
                        // is shown.
                        positionCurrentVideo = 0; /// 下一个暂停的位置

                        videoSurfaceView.setVisibility(View.INVISIBLE);
                        img_glowcamera_get_all.setVisibility(View.VISIBLE);
                        img_glowcamera_get_all.setImageResource(R.drawable.glowcamera_drawable_fiveth_icon);




                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Same scroll-and-resend as every other step. The message sent
                                    // here lands on step 0.
                                    rc_gallery.smoothScrollToPosition(++positionCurrentGallery);
                                    handler.sendMessage(handler.obtainMessage());
                                } catch (Exception e) {
                                }
                            }
                        }, currentTimeDelay);

                    }





                } catch (Exception e) {

                }
            }
        };


        // Zoom mode fills the view with the video and crops the overflow instead of letterboxing.
        videoSurfaceView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection .Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);


        videoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        videoSurfaceView.setUseController(false);
        videoSurfaceView.setPlayer(videoPlayer);

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "RecyclerView VideoPlayer"));
        // Clips play in argument order: video_first, then video_third, then video_second. The
        // numbers in the variable names do not match the file names.
        MediaSource video1 = new ExtractorMediaSource .Factory(dataSourceFactory).createMediaSource(Uri.parse("asset:///video_first.mp4"));
        MediaSource video2 = new ExtractorMediaSource .Factory(dataSourceFactory).createMediaSource(Uri.parse("asset:///video_third.mp4"));
        MediaSource video3 = new ExtractorMediaSource .Factory(dataSourceFactory).createMediaSource(Uri.parse("asset:///video_second.mp4"));
        // The source is not atomic and uses lazy preparation, so each clip is prepared only when
        // playback reaches it. The shuffle order applies only when shuffle mode is on, and this
        // class never turns it on.
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(false, true, new ShuffleOrder.DefaultShuffleOrder(3) ,video1, video2, video3);
        videoPlayer.prepare(concatenatingMediaSource);
        // Repeat-all loops from the last clip back to the first. Steps 0 and 3 set this mode
        // again.
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoPlayer.setPlayWhenReady(true); // 开始立即播放
        // Volume 0 mutes the background video.
        videoPlayer.setVolume(0f);
        videoSurfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounds the corners with a 15 px radius over the view's full size. This only
                // takes effect together with setClipToOutline below.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 15);
            }
        });
        videoSurfaceView.setClipToOutline(true);

        // handleMessage never reads arg1. The step comes from positionCurrentVideo, which starts
        // at 0.
        Message msg = handler.obtainMessage();
        msg.arg1 = 0;
        handler.sendMessage(msg);


        /// 动画
        ImageView btnFlash = findViewById(R.id.btnFlash);
        // Both flash images use the same animation resource but get separate Animation instances,
        // so each keeps its own timing.
        Animation animFlash= AnimationUtils.loadAnimation(this, R.anim.anim_button_flash);
        btnFlash.setAnimation(animFlash);

        ImageView btnFlash_two = findViewById(R.id.btnFlash_two);
        Animation animFlash_two= AnimationUtils.loadAnimation(this, R.anim.anim_button_flash);
        btnFlash_two.setAnimation(animFlash_two);



    }

    private Handler handler;




    @Override
    protected void onResume() {
        super.onResume();
        // Waits 1500 ms (500 × 3) after every resume before setting the flag on the main thread.
        GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                isStartRefreshSelect = true;
            }
        }, 500 * 3);
    }

    /**
     * One handler for the four click targets that the view binding wires up. Pressing the
     * permission button disables that button, enables the subscribe button, swaps which flash
     * image is visible and reveals the close button.
     */
    @OnClick({R.id.tv_2_start_subscribe
            ,R.id.tv_1_turn_on_permission,R.id.tv_glow_camera_first_subscribe_close,R.id.tv_privacy_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_1_turn_on_permission:
                tv_1_turn_on_permission.setBackground(getResources().getDrawable(R.drawable.glowcamera_start_subscribe_nor));
                tv_2_start_subscribe.setBackground(getResources().getDrawable(R.drawable.glowcamera_turn_on_permission_sel));
                tv_1_turn_on_permission.setTextColor(Color.parseColor("#333333"));
                tv_2_start_subscribe.setTextColor(Color.parseColor("#ffffff"));


                tv_1_turn_on_permission.setEnabled(false);
                tv_2_start_subscribe.setEnabled(true);

                ImageView btnFlash = findViewById(R.id.btnFlash);
                btnFlash.setVisibility(View.GONE);

                ImageView btnFlash_two = findViewById(R.id.btnFlash_two);
                btnFlash_two.setVisibility(View.VISIBLE);

                tv_glow_camera_first_subscribe_close.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_2_start_subscribe:
                pay();
                break;
            case R.id.tv_glow_camera_first_subscribe_close:
                norSubscribeJump(new Intent());
                break;
            case R.id.tv_privacy_policy:
                Intent intent = new Intent();
                // TITLE carries the string resource id as an int, not the text itself. CONTENT is
                // the file name handed to the target screen.
                intent.putExtra("TITLE", R.string.settings_title_privacy);
                intent.putExtra("CONTENT", "privacy.txt");
                ActivityManager.getActivityManager().startWithAction(".activity.settings.Text", intent);

                break;
        }
    }


    @Override
    public void onBackPressed() {
        norSubscribeJump(new Intent());
    }

    /**
     * Starts the subscribe screen with the given intent, then finishes this activity so it leaves
     * the back stack.
     */
    private void norSubscribeJump(Intent intent){
        ActivityManager.getActivityManager().startWithAction(".activity.subscribe.Subscribe", intent);
        finish();
    }


    public void onNor(View view) {

    }

    public void pay() {
        // Only the success listener navigates: it opens the main screen and finishes this one.
        // Cancel and error keep the user on this screen.
        final GFuture<List<Purchase>> future = PurchaseHelper.instance().subscribe(this);
        future.addSuccessfulListener(new GFuture.GFutureListener<List<Purchase>>() {
            @Override
            public void apply(GFuture<List<Purchase>> future) {
                ActivityManager.getActivityManager().startWithAction(".activity.main.Main", new Intent());
                finish();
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
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播并释放播放器
        if (handler != null) {
            // A null token removes every pending runnable and message. This stops the carousel
            // chain, so no scroll runs against a destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        if (videoPlayer != null) {
            // Releases the player. It must not be used after this call.
            videoPlayer.release();
        }
    }

}
