/*
 * Runs a capture screen that shows a live camera preview, takes a snapshot or accepts one gallery
 * image, and shows that image in a DrawableImageView where a sticker can be placed and the result
 * saved. onCreates builds everything in order: layout, feature label, camera, permission request,
 * type gallery, aspect-ratio bars, tab strip and the two sticker pages. Every capture or pick
 * swaps the preview controls for the still-image controls, and onClickCancel swaps them back.
 * mImagePath and typeTakePhotosOrFromAlbum record the last image and where it came from. onResume
 * and onPause start and stop the camera, and saving is gated by the subscription check in
 * saveSticker.
 */
package com.lorbelix.glowcamera.activity.face;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;
import april.yun.other.JTabStyleDelegate;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.adapter.GalleryTypeAdapter;
import com.lorbelix.glowcamera.activity.face.utils.DrawableImageView;
import com.lorbelix.glowcamera.activity.face.utils.ScalingTextureView;
import com.lorbelix.glowcamera.activity.subscribe.GlowCameraSubscribeProPageDialog;
import com.lorbelix.glowcamera.activity.vo.selfieLab.ResultImageStyleVo;
import com.lorbelix.glowcamera.app.AppPermissionManager;
import com.lorbelix.glowcamera.camera.ISnapshotResultCallback;
import com.lorbelix.glowcamera.camera.ResizeableSurfaceView;
import com.lorbelix.glowcamera.camera.VideoCamera;
import com.lorbelix.glowcamera.camera.VideoCamera1;
import com.lorbelix.glowcamera.db.RecordItem;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.thread.BackgroundTask;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.lorbelix.glowcamera.foundation.utils.GlideEngine;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;
import com.lorbelix.glowcamera.foundation.widget.ProgressDialog;
import com.lorbelix.glowcamera.fragment.MainSecondSoundsFragment;
import com.lorbelix.glowcamera.pay.PurchaseHelper;
import com.lorbelix.glowcamera.services.AuthService;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakeFacePhotoActivity extends BaseActivity implements View.OnTouchListener{

    /**
     * Set in onCreates, so getInstance returns the most recently created instance of this screen,
     * and saveSticker uses it as the toast context.
     */
    private static TakeFacePhotoActivity mTakeFacePhotoActivity;
    public static TakeFacePhotoActivity getInstance(){
        return mTakeFacePhotoActivity;
    }

    /**
     * Read by saveSticker. While true, a user without a subscription sees the subscribe dialog
     * instead of saving. setToggle_test(false) allows one save, and saveSticker then sets it back
     * to true.
     */
    private boolean toggle_test = true;
    public void setToggle_test(boolean toggle_test) {
        this.toggle_test = toggle_test;
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the main screen through ActivityManager rather than just popping
        // this activity.
        ActivityManager.getActivityManager().startWithAction(".activity.main.Main");
        finish();
    }
    private MyPagerAdapter adapter;
    @BindView(R.id.rc_type_camera)
    Gallery rc_type_camera;
    @BindView(R.id.tabsbar_second_main)
    JPagerSlidingTabStrip tabsbar_second_main;
    @BindView(R.id.tv_face_dream_take_face_photo_open_close_light_icon)
    TextView tv_face_dream_take_face_photo_open_close_light_icon;
    @BindView(R.id.pager_second_main)
    ViewPager pager;
    private ArrayList<RecordItem> items = new ArrayList<>();
    private List<MainSecondSoundsFragment> mainSecondSoundsFragments = new ArrayList<>();
    private GalleryTypeAdapter galleryTypeAdapter;
    /**
     * Position of the last clicked or selected item in rc_type_camera. It starts at 0 and is
     * written by both listeners set up in initTypes.
     */
    private int photoOrAnimeface = 0;
    /**
     * Page titles for MyPagerAdapter. Its getCount reads this array's length, so it must be set
     * before the adapter is attached and must have one entry per fragment.
     */
    private String[] mTitles;
    @BindView(R.id.tv_glowcamera_save_btn_bg)
    TextView tv_glowcamera_save_btn_bg;
    @BindView(R.id.tv_selfie_lab_recetagle_three_four_icon)
    TextView tv_selfie_lab_recetagle_three_four_icon;
    @BindView(R.id.tv_skin_analyzer)
    TextView tv_skin_analyzer;
    private GlowCameraSubscribeProPageDialog glowCameraSubscribeProPageDialog;
    public GlowCameraSubscribeProPageDialog getGlowCameraSubscribeProPageDialog() {
        return glowCameraSubscribeProPageDialog;
    }
    /**
     * Feature index read from the launching intent in getTypes. It picks the label shown in
     * tv_skin_analyzer.
     */
    private int face_dream_feature;
    private ProgressDialog dlgWaiting;

    @Override
    public void onCreates(Bundle savedInstanceState) {
        // Publishes this instance for getInstance before anything else runs, so callers can reach
        // the screen during setup.
        mTakeFacePhotoActivity = this;
        setContentView(R.layout.glowcamera_activity_tack_face_photo);
        // Runs after setContentView because it writes the feature label into tv_skin_analyzer from
        // the layout.
        getTypes();
        setTitle("");

        dlgWaiting = new ProgressDialog();
        dlgWaiting.setCancelable(false);

        // The preview runs at 25 fps with a 16:9 preview size. This matches selectScreenSize(0)
        // below, which shows the 16:9 framing bars.
        mCamera = new VideoCamera1();
        mCamera.setFrameRate(25);
        mCamera.setExpectPreviewSize(VideoCamera.VIDEO_SIZE_16_VS_9);

        surfaceView = findViewById(R.id.surfaceView);
        mCamera.setSurfaceView(surfaceView);
        mBtnTakePhoto = findViewById(R.id.btnTakePhoto);
        mBtnChooseImage = findViewById(R.id.btnChooseImage);
        mBtnSwitchCamera = findViewById(R.id.btnSwitchCamera);
        mStillshotImageView = findViewById(R.id.photo);
        mStillshotImageView.setOnTouchListener(this);
        mTextureView.setOnTouchListener(this);
        // The camera starts only once permission is granted. The result is kept in
        // mPermissionGranted so onResume can restart the preview after the activity returns to the
        // foreground.
        AppPermissionManager.requestCamera(new AppPermissionManager.PermissionRequestResult() {
            @Override
            public void onRequestResult(boolean granted) {
                mPermissionGranted = granted;
                if (granted) {
                    mCamera.start();
                }
            }
        });
        // A tap on the preview surface is passed to handleFocus together with the old-API Camera
        // object. It is skipped while getmCamera returns null, for example before the camera has
        // started.
        surfaceView.setCustomEvent(new ResizeableSurfaceView.ONTouchEvent() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                Camera camera = mCamera.getmCamera();
                if (camera != null) {
                    surfaceView.handleFocus(event,camera);
                }
            }
        });
        initTypes();
        // api数据获取判断
        baiApiPicture();
        glowCameraSubscribeProPageDialog = new GlowCameraSubscribeProPageDialog(this);
        selectScreenSize(0);//1:3.4,2:1:1
        setupTabStrips();
        // Fills the shared items list and builds the pager pages. This must come after
        // setupTabStrips so the styled strip can be bound to the pager.
        initialFragmentData(items);
    }

    private void setupTabStrips() {
        setupStrip(tabsbar_second_main.getTabStyleDelegate(), 0);
    }

    /**
     * Applies one visual style to the tab strip. Frame and indicator colours are fully
     * transparent, so only the tab text and its background drawable are visible.
     */
    private void setupStrip(JTabStyleDelegate tabStyle, int type) {
        tabStyle.setJTabStyle(type)
                .setNotDrawIcon(false)
                .setCornerRadio(60)
                .setTabPadding(30)
                .setFrameColor(Color.parseColor("#00000000"))
                .setShouldExpand(false)
                .setTabTextSize(getDimen(R.dimen.sp_20))
                .setTextColor(R.drawable.tabstripbg)
                .setFrameWidth(3)
                .setDividerPadding(0)
                .setIndicatorColor(Color.parseColor("#00000000"))
                .setIndicatorHeight(30)
                .setScrollOffset(10)
                .setTabIconGravity(5);
    }

    private int getDimen(int id) {
        return (int) getResources().getDimension(id);
    }



    /**
     * Builds the two sticker pages from one list of 19 image names. Page 0 gets indices 0 to 4 (5
     * items) and page 1 gets indices 5 to 18 (14 items). The list is cleared first, so a repeated
     * call does not stack duplicates.
     */
    private void initialFragmentData(ArrayList<RecordItem> mDatas) {
        mDatas.clear();
        mDatas.add(new RecordItem("glowcamera_hot_first.png"));
        mDatas.add(new RecordItem("glowcamera_hot_second.png"));
        mDatas.add(new RecordItem("glowcamera_hot_third.png"));
        mDatas.add(new RecordItem("glowcamera_hot_fourth.png"));
        mDatas.add(new RecordItem("glowcamera_hot_fiveth.png"));
        mDatas.add(new RecordItem("glowcamera_all_first.png"));
        mDatas.add(new RecordItem("glowcamera_all_second.png"));
        mDatas.add(new RecordItem("glowcamera_all_third.png"));
        mDatas.add(new RecordItem("glowcamera_all_fourth.png"));
        mDatas.add(new RecordItem("glowcamera_all_fiveth.png"));
        mDatas.add(new RecordItem("glowcamera_all_sixth.png"));
        mDatas.add(new RecordItem("glowcamera_all_seventh.png"));
        mDatas.add(new RecordItem("glowcamera_all_eighth.png"));
        mDatas.add(new RecordItem("glowcamera_all_nineth.png"));
        mDatas.add(new RecordItem("glowcamera_all_tenth.png"));
        mDatas.add(new RecordItem("glowcamera_all_eleventh.png"));
        mDatas.add(new RecordItem("glowcamera_all_twelth.png"));
        mDatas.add(new RecordItem("glowcamera_all_thirth.png"));
        mDatas.add(new RecordItem("glowcamera_all_fourteenth.png"));

        mainSecondSoundsFragments.clear();

        for (int i = 0; i < 2; i++) {
            MainSecondSoundsFragment speedDialFragment = MainSecondSoundsFragment.newInstance(i);
            Bundle bundle = new Bundle();
            ArrayList<RecordItem> groupdatas = new ArrayList<>();
            switch (i) {
                case 0:
                    groupdatas.clear();
                    // subList returns a view of mDatas, so its items are copied into a new
                    // ArrayList that putParcelableArrayList can store in the Bundle.
                    List<RecordItem> dataHot = mDatas.subList(0, 5);
                    for (RecordItem recordItem : dataHot) {
                        groupdatas.add(recordItem);
                    }
                    bundle.putParcelableArrayList("DataSounds", groupdatas);
                    break;
                case 1:
                    groupdatas.clear();
                    // The end bound 19 must equal the number of names added above. Adding a name
                    // without changing it leaves the new name off both pages, and removing one
                    // makes subList throw.
                    List<RecordItem> all = mDatas.subList(5, 19);
                    for (RecordItem recordItem : all) {
                        groupdatas.add(recordItem);
                    }
                    bundle.putParcelableArrayList("DataSounds", groupdatas);
                    break;
            }
            speedDialFragment.setArguments(bundle);
            mainSecondSoundsFragments.add(speedDialFragment);
        }
        // Two titles to match the two fragments built by the loop. MyPagerAdapter uses
        // mTitles.length as its page count, so the two must stay the same size.
        mTitles = new String[]{
                getResources().getString(R.string.hot),getResources().getString(R.string.all)
        };
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // A 4 dp page gap converted to pixels for the current screen density. For example, at
        // density 3.0 it becomes 12 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabsbar_second_main.bindViewPager(pager);
        tabsbar_second_main.notifyDataSetChanged();
    }

    @BindView(R.id.texture)
    ScalingTextureView mTextureView;
    @BindView(R.id.glowcamera_style_anime_finish_icons)
    ConstraintLayout glowcamera_style_anime_finish_icons;
    @BindView(R.id.glowcamera_hot_all)
    ConstraintLayout glowcamera_hot_all;
    private View mBtnChooseImage;
    private View mBtnSwitchCamera;
    private View mBtnTakePhoto;
    private VideoCamera1 mCamera;
    private boolean mPermissionGranted;
    private DrawableImageView mStillshotImageView;
    private ResizeableSurfaceView surfaceView;
    @BindView(R.id.vtop_take_picture)
    View vtop_take_picture;

    @BindView(R.id.v_sixteen_nine_top)
    View v_sixteen_nine_top;
    @BindView(R.id.v_sixteen_nine_bottom)
    View v_sixteen_nine_bottom;
    @BindView(R.id.v_three_four_top)
    View v_three_four_top;
    @BindView(R.id.v_three_four_bottom)
    View v_three_four_bottom;
    @BindView(R.id.v_one_one_top)
    View v_one_one_top;
    @BindView(R.id.v_one_one_bottom)
    View v_one_one_bottom;
    /**
     * Shows exactly one pair of top and bottom framing bars for the chosen aspect ratio and hides
     * the other two pairs. Any value other than 0, 1 or 2 leaves every bar as it was.
     */
    private void selectScreenSize(int ScreenType) {
        if (ScreenType == 0) {
            v_sixteen_nine_top.setVisibility(View.VISIBLE);
            v_sixteen_nine_bottom.setVisibility(View.VISIBLE);
            v_three_four_top.setVisibility(View.GONE);
            v_three_four_bottom.setVisibility(View.GONE);
            v_one_one_top.setVisibility(View.GONE);
            v_one_one_bottom.setVisibility(View.GONE);
        }else if (ScreenType == 1) {
            v_sixteen_nine_top.setVisibility(View.GONE);
            v_sixteen_nine_bottom.setVisibility(View.GONE);
            v_three_four_top.setVisibility(View.VISIBLE);
            v_three_four_bottom.setVisibility(View.VISIBLE);
            v_one_one_top.setVisibility(View.GONE);
            v_one_one_bottom.setVisibility(View.GONE);
        }else if (ScreenType == 2) {
            v_sixteen_nine_top.setVisibility(View.GONE);
            v_sixteen_nine_bottom.setVisibility(View.GONE);
            v_three_four_top.setVisibility(View.GONE);
            v_three_four_bottom.setVisibility(View.GONE);
            v_one_one_top.setVisibility(View.VISIBLE);
            v_one_one_bottom.setVisibility(View.VISIBLE);
        }
    }

    private void baiApiPicture() {
        AuthService.getAuth();
    }

    private String mImagePath;
    /**
     * These counters and flags are read and written only through the public accessors below, or by
     * the capture and pick paths.
     */
    private int toggleCameraSurfaceViewSize = 0;
    private int toggleCameraSurfaceViewLight = 0;
    private int saveTakePhotos = 0;
    private int saveTakePhotosFromAlbum = 1;
    private int saveTakePhotosForAnim = 0;
    /**
     * Set to true by the snapshot callback and to false by handleLocalMedia, so it always reflects
     * the source of the image currently shown.
     */
    private boolean typeTakePhotosOrFromAlbum = true; // true = TakePhotos , false = albums
    @Override
    protected void onResume() {
        // This only restarts the preview after the permission callback has granted access. Before
        // that, the first start happens inside the callback itself.
        if (mPermissionGranted) {
            mCamera.start();
        }
        super.onResume();
    }
    @Override
    protected void onPause() {
        // The camera is stopped on every pause whether or not it was started, so VideoCamera1.stop
        // has to tolerate a camera that is not running.
        mCamera.stop();
        super.onPause();
    }

    public void setSaveTakePhotosFromAlbum(int saveTakePhotosFromAlbum) {
        this.saveTakePhotosFromAlbum = saveTakePhotosFromAlbum;
    }

    public int getSaveTakePhotos() {
        return saveTakePhotos;
    }

    public void setSaveTakePhotos(int saveTakePhotos) {
        this.saveTakePhotos = saveTakePhotos;
    }

    public int getSaveTakePhotosForAnim() {
        return saveTakePhotosForAnim;
    }

    public void setSaveTakePhotosForAnim(int saveTakePhotosForAnim) {
        this.saveTakePhotosForAnim = saveTakePhotosForAnim;
    }
    private Bitmap bitmapResult;
    /**
     * Starts at -1, meaning no position, and is not read elsewhere on this screen.
     */
    private int selectTempPositionImg = -1;
    /**
     * Style keys in a fixed order, so a position on this screen maps to a key by index.
     */
    private String[] imgTypes = new String[] {
          "cartoon","pencil","color_pencil","gothic","scream","mononoke","lavender","wave","warm"
    };
    /**
     * Handles the capture button, the close and right icons of the result bar, and the icon that
     * leaves the screen. The fast-click guard runs first, so repeated taps in quick succession are
     * dropped before any branch.
     */
    @OnClick({R.id.btnTakePhoto, R.id.tv_face_dream_take_face_photo_open_close_light_icon, R.id.tv_selfie_lab_type_pictures_icon_anim_close, R.id.tv_selfie_lab_type_pictures_icon_anim_left, R.id.tv_selfie_lab_type_pictures_icon_anim_right})
    public void onViewClicked(View view) {
        if(isFastMultiClick(view)) return;
        switch (view.getId()) {
            case R.id.tv_selfie_lab_type_pictures_icon_anim_close:
                glowcamera_style_anime_finish_icons.setVisibility(View.GONE);
                // The close icon hides the result bar and then runs the full reset back to the
                // live preview.
                onClickCancel(view);
                break;
            case R.id.tv_selfie_lab_type_pictures_icon_anim_right:
                glowcamera_hot_all.setVisibility(View.VISIBLE);
                break;
            // This icon leaves the screen the same way onBackPressed does.
            case R.id.tv_face_dream_take_face_photo_open_close_light_icon:
                ActivityManager.getActivityManager().startWithAction(".activity.main.Main");
                finish();
                break;
            case R.id.btnTakePhoto:
                // A blocking dialog is kept open until the image is written and shown, which stops
                // a second capture from starting meanwhile.
                ProgressDialog dlg = new ProgressDialog();
                dlg.setCancelable(false);
                dlg.show();

                boolean success = mCamera.snapshot(new ISnapshotResultCallback() {
                    @Override
                    public void onSnapshotResult(final Bitmap bitmap) {
                        typeTakePhotosOrFromAlbum = true;
                        // The cache file name is the current time in milliseconds, so each capture
                        // writes a new file instead of overwriting the last one.
                        mImagePath = PathUtils.getCacheRootPath() + System.currentTimeMillis();
                        GlobalThreadQueue.shareInstance().postToWork(new BackgroundTask<Void, Void>() {
                            @Override
                            protected Void doInBackground(Void arg) {
                                // A null snapshot writes nothing, but onPostExecute still runs,
                                // closes the dialog and switches to the still-image controls.
                                if (bitmap == null) {
                                    return null;
                                }

                                try (FileOutputStream stream = new FileOutputStream(mImagePath)) {
                                    // The file is stored as JPEG at quality 70. A write error is
                                    // only printed, and the UI still moves on to the result view.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void arg) {
                                dlg.close();
                                // onPostExecute runs after the background write, which is why all
                                // view changes are made here and not in doInBackground.
                                toggleTopBG();
                                glowcamera_style_anime_finish_icons.setVisibility(View.VISIBLE);

                                rc_type_camera.setVisibility(View.GONE);
                                mStillshotImageView.setVisibility(View.VISIBLE);
                                mBtnChooseImage.setVisibility(View.GONE);
                                mBtnSwitchCamera.setVisibility(View.GONE);
                                mBtnTakePhoto.setVisibility(View.GONE);


                                mStillshotImageView.setImageBitmap(bitmap);
                                // mImagePath is overwritten with the path returned by PathUtils,
                                // so after this point it no longer names the cache file written in
                                // the background.
                                mImagePath = PathUtils.showLoadingImageForBitmapPath(TakeFacePhotoActivity.this,bitmap,"SelfieLabGood");
                            }
                        });
                    }
                });
                // If snapshot reports false, the dialog is closed here right away so it does not
                // stay on screen.
                if (!success) {
                    dlg.close();
                }
                break;
            default:
                break;
        }
    }

    public void onClickSwitchCamera(View view) {
        if(isFastMultiClick(view)) return;

        mCamera.switchCamera();
    }
    
    public void onCLickAddStickers(View view) {
        if(isFastMultiClick(view)) return;

        saveSticker();
    }

    public void onClickChoosePhoto(View view) {
        if(isFastMultiClick(view)) return;

        initPictureSelector(PictureMimeType.ofImage());
    }


    /**
     * Restores the live-preview layout: it hides the still image, the sticker tabs, the save
     * button and the result bar, shows the preview and capture controls again, clears the
     * still-image view and resets the top background. The view argument is not read, so
     * saveSticker can pass null.
     */
    public void onClickCancel(View view) {
        mStillshotImageView.setVisibility(View.GONE);
        glowcamera_hot_all.setVisibility(View.GONE);
        tv_glowcamera_save_btn_bg.setVisibility(View.GONE);
        glowcamera_style_anime_finish_icons.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        mBtnChooseImage.setVisibility(View.VISIBLE);
        mBtnSwitchCamera.setVisibility(View.VISIBLE);
        mBtnTakePhoto.setVisibility(View.VISIBLE);
        rc_type_camera.setVisibility(View.VISIBLE);
        mStillshotImageView.clear();
        vtop_take_picture.setBackground(getResources().getDrawable(R.drawable.glowcamera_takephotos_top_bg));

    }

    private String mCameraId;
    private boolean mIsImageAvailable = true;
    /**
     * Opens the gallery picker for exactly one image, with compression on and cropping off. The
     * result arrives in onActivityResult under request code 188, which must match the case there.
     */
    public void initPictureSelector(int mimeType) {
        PictureSelector.create(this)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(2)// 设置语言，默认中文
                .isPageStrategy(true)// 是否开启分页策略，默认false
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(1)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1) // 视频最大选择数量
                .imageSpanCount(4) // 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//Android Q版本下是否需要改变原图的宽高信息
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())//Android Q版本下Video是否需要改变宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 指定横竖屏模式(横屏 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 或 竖屏 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图
                .selectionMode(1)// 单选or多选
                .isSingleDirectReturn(false)// PictureConfig.SINGLE模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .hideBottomControls( false)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // With maxSelectNum(1) this loop normally runs once. If more items came back,
                    // each would replace the previous one in the still view, and the last would
                    // win.
                    for (LocalMedia media : selectList) {
                        handleLocalMedia(media);
                    }
                    break;
            }
        }
    }

    /**
     * Switches to the still-image layout for a picked file. Unlike the snapshot path it also hides
     * the preview surface, records the file's real path and marks the source as the album.
     */
    private void handleLocalMedia(LocalMedia media) {
        rc_type_camera.setVisibility(View.GONE);

        surfaceView.setVisibility(View.GONE);
        toggleTopBG();
        glowcamera_style_anime_finish_icons.setVisibility(View.VISIBLE);
        mStillshotImageView.setVisibility(View.VISIBLE);
        mBtnChooseImage.setVisibility(View.GONE);
        mBtnSwitchCamera.setVisibility(View.GONE);
        mBtnTakePhoto.setVisibility(View.GONE);

        mImagePath = media.getRealPath();

        typeTakePhotosOrFromAlbum = false;
        // The whole file is decoded at full size straight into the still view. If decoding fails,
        // the null result is passed to setImageBitmap unchanged.
        mStillshotImageView.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
    }

    /**
     * The red top background marks that a still image is being shown. onClickCancel puts back the
     * normal background.
     */
    private void toggleTopBG(){
        vtop_take_picture.setBackground(getResources().getDrawable(R.drawable.glowcamera_takephotos_top_red));
    }

    private void initTypes() {
        galleryTypeAdapter = new GalleryTypeAdapter(this);
        rc_type_camera.setAdapter(galleryTypeAdapter);
        // With callbacks during fling turned off, onItemSelected fires once the gallery settles
        // rather than for every item that scrolls past.
        rc_type_camera.setCallbackDuringFling(false);
        rc_type_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                photoOrAnimeface = position;
            }
        });

        rc_type_camera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The loop resets the scale of every visible child to 1 and then sets the
                    // selected view to 1 as well, so the selected item is drawn at the same size
                    // as the others.
                    for (int i = 0; i < parent.getChildCount(); ++i) {
                        parent.getChildAt(i).setScaleX(1f);
                        parent.getChildAt(i).setScaleY(1f);
                    }
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    photoOrAnimeface = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private float startX;
    private float startY;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_DOWN and ACTION_UP are examined here. Move events fall straight through to
        // the delegation at the bottom.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //step1:這邊獲取按下x跟y的位置
                startX = event.getX();
                startY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float endX = event.getX();
                float endY = event.getY();
                // A press and release count as a tap only when they stay within the threshold on
                // both axes, and only a tap on the texture view starts manual focus.
                if (isAClick(startX, endX, startY, endY)) {
                    if (v.getId() == R.id.texture) {
                        if (v.getId() != R.id.btnTakePhoto) {
                            startManualFocus(v, event);
                        }
                    }
                }
                break;
            }
        }
        // mIsImageAvailable starts as true. While it is true, each event goes to the still-image
        // view's touchEvent for sticker handling, and that result becomes this listener's return
        // value.
        if (mIsImageAvailable) {
            return mStillshotImageView.touchEvent(event);
        } else {
            return mTextureView.onTouch(event);
        }
    }

    /**
     * Walks every camera id and stores any back or front lens in mCameraId. Both branches
     * overwrite it, so the last such id in the list wins. For example, with ids 0 (back) and 1
     * (front) the result is 1.
     */
    private void findCameraIds() {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (String id : cameraIds) {
                if (id == null) {
                    continue;
                }

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    mCameraId = id;
                } else if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    mCameraId = id;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    private boolean mManualFocusEngaged = false;
    /**
     * Ignores new taps while mManualFocusEngaged is set, then looks up the active sensor array of
     * the camera found by findCameraIds.
     */
    private boolean startManualFocus(View view, MotionEvent event) {
        if (mManualFocusEngaged) {
            return true;
        }
        findCameraIds();
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraId);
            Rect sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            // The touch X, as a fraction of the view width, is scaled by the sensor height and
            // becomes y, while the touch Y is scaled by the sensor width and becomes x. For a
            // 1080x1920 view, a 4000x3000 sensor and a touch at (540, 960), this gives y = 1500
            // and x = 2000.
            final int y = (int) ((event.getX() / view.getWidth()) * sensorArraySize.height());
            final int x = (int) ((event.getY() / view.getHeight()) * sensorArraySize.width());
            final int halfTouchWidth = 150;
            final int halfTouchHeight = 150;
            // The metering rectangle is 300x300 around the point, with left and top clamped at 0
            // but width and height fixed. In the example above it starts at (1850, 1350). Its
            // weight is one below METERING_WEIGHT_MAX.
            MeteringRectangle focusAreaTouch = new MeteringRectangle(Math.max(x - halfTouchWidth, 0), Math.max(y - halfTouchHeight, 0), halfTouchWidth * 2, halfTouchHeight * 2, MeteringRectangle.METERING_WEIGHT_MAX - 1);
            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // Both completion and failure clear the flag, so one outcome is enough to let
                    // the next tap through.
                    mManualFocusEngaged = false;

                    request.getTag();

                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    super.onCaptureFailed(session, request, failure);
                    mManualFocusEngaged = false;
                }

            };

            mManualFocusEngaged = true;

            return true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Movement limit in pixels for a tap, checked separately on each axis.
     */
    private int CLICK_ACTION_THRESHOLD = 200;
    /**
     * Returns true unless either axis moved more than 200 px. A move from (100, 100) to (250, 180)
     * differs by 150 and 80, so it is a tap. A move to (320, 100) differs by 220 on X, so it is
     * not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
            return false;
        }
        return true;
    }

    /**
     * Clears the still-image view before adding the new sticker, so at most one sticker is placed
     * at a time. It also reveals the save button.
     */
    public void addSticker(Drawable sticker) {
        mStillshotImageView.clear();
        mStillshotImageView.addNewSticker(sticker);
        tv_glowcamera_save_btn_bg.setVisibility(View.VISIBLE);
    }

    public void dragStickerStarted() {
        int id = mStillshotImageView.mSelectedStickerIndex;
    }

    public void dragStickerStopped() {
        int id = mStillshotImageView.mSelectedStickerIndex;
    }
    /**
     * Serves pages by position from mainSecondSoundsFragments, with titles taken from mTitles at
     * the same index, so both lists must stay in the same order.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mainSecondSoundsFragments.get(position);
        }
    }


    /**
     * Without a subscription, and while toggle_test is true, this only shows the subscribe dialog,
     * and only if it is not already added, visible or being removed, so it is never shown twice.
     * Otherwise it saves the current still image with its sticker and returns to the live preview.
     */
    public void saveSticker() {
        if (!PurchaseHelper.instance().isSubscribed() && toggle_test) {
            if (glowCameraSubscribeProPageDialog != null && !glowCameraSubscribeProPageDialog.isAdded() && !glowCameraSubscribeProPageDialog.isVisible()
                    && !glowCameraSubscribeProPageDialog.isRemoving()) {
                glowCameraSubscribeProPageDialog.show();
            }
        }else{
            toggle_test = true;

            mStillshotImageView.invalidate();
            // The saved image is a copy of the view's drawing cache, so it has the view's
            // on-screen size rather than the source image's size.
            bitmapResult = Bitmap.createBitmap(mStillshotImageView.getDrawingCache());
            String picturePath = PathUtils.showLoadingImage(TakeFacePhotoActivity.this,bitmapResult,"SelfieLabGood");
            Toast.makeText(mTakeFacePhotoActivity, "Save Success,path:" + picturePath, Toast.LENGTH_LONG).show();
            // After saving, the screen goes back to the live preview, and bitmapResult is dropped
            // so the copy is not kept in this field.
            onClickCancel(null);
            bitmapResult = null;
        }
    }

    private String[] switchUnit(){
        return new String[]{getString(R.string.photo_descript), getString(R.string.anime_face)};
    }

    private void getTypes(){
        // The "SelfieLabGood" extra chooses one of five feature labels, numbered 0 to 4. A missing
        // extra defaults to 0, and any other value keeps the label from the layout.
        face_dream_feature = getIntent().getIntExtra("SelfieLabGood", 0);
        switch (face_dream_feature) {
            case 0:
                tv_skin_analyzer.setText(getString(R.string.skin_analyzer));
                break;
            case 1:
                tv_skin_analyzer.setText(getString(R.string.glamour_rating));
                break;
            case 2:
                tv_skin_analyzer.setText(getString(R.string.emotion_analyzer));
                break;
            case 3:
                tv_skin_analyzer.setText(getString(R.string.age_camera));
                break;
            case 4:
                tv_skin_analyzer.setText(getString(R.string.smile_grading));
                break;
        }

    }


    /**
     * Empties the still-image view, resets its state and turns drawing off. The bitmap is set to
     * null both before and after the reset.
     */
    private void hideStillshotContainer() {
        mStillshotImageView.setImageBitmap(null);
        mStillshotImageView.reset();
        mStillshotImageView.setDrawingIsEnabled(false);
        mStillshotImageView.setImageBitmap(null);
    }
    /**
     * Parses the JSON result into ResultImageStyleVo and decodes its base64 image into
     * bitmapResult, which replaces the picture in the still view.
     */
    public void obtainAnalysicsResult(String scoreResult){
        Gson gson = new Gson();
        ResultImageStyleVo resultImageStyleVo = gson.fromJson(scoreResult, ResultImageStyleVo.class);
        bitmapResult = AuthService.base64ToBitmap(resultImageStyleVo.getImage() + "");
        mStillshotImageView.setImageBitmap(bitmapResult);
        // The waiting dialog is dismissed when it is added, visible or being removed.
        if (dlgWaiting == null || dlgWaiting.isAdded() || dlgWaiting.isVisible()
                || dlgWaiting.isRemoving()) {
            dlgWaiting.dismiss();
        }
    }
}
