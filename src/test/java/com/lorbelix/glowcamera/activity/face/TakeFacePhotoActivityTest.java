/*
 * Drives TakeFacePhotoActivity through Robolectric with shadowed cameras. Each test builds the
 * screen in one of two ways: open grants the camera and storage permissions first, and
 * openAskingForPermissions lets the screen ask for them. The test then taps views by id, feeds
 * preview frames or picked photos, and checks the views, camera parameters and files that result.
 * Taps and picks advance the main looper by fixed amounts, while waitFor polls until other threads
 * make a condition true. camera() reads the screen's private mCamera by reflection to reach the
 * android Camera in use. setUp registers the two cameras and tearDown destroys the screen and
 * clears them, so every test starts with the same camera list.
 */
package com.lorbelix.glowcamera.activity.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.face.utils.DrawableImageView;
import com.lorbelix.glowcamera.activity.subscribe.GlowCameraSubscribeProPageDialog;
import com.lorbelix.glowcamera.ad.GoogleInterstitialAdHelper;
import com.lorbelix.glowcamera.app.AppPermissionManager;
import com.lorbelix.glowcamera.camera.VideoCamera;
import com.lorbelix.glowcamera.camera.VideoCamera1;
import com.lorbelix.glowcamera.foundation.utils.PathUtils;
import com.lorbelix.glowcamera.foundation.widget.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The camera screen with Robolectric's ShadowCamera as the device: a front camera (id 0, mirrored
 * preview) and a back one (id 1), both 640x480 NV21.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeFacePhotoActivityTest {
    /**
     * Null until a test opens the screen, which is why tearDown checks it before destroying
     * anything.
     */
    private ActivityController<TakeFacePhotoActivity> controller;
    /**
     * The controller's current activity; it is reassigned after recreate because the controller
     * then holds a new instance.
     */
    private TakeFacePhotoActivity activity;

    @Before
    public void setUp() {
        // The tests expect the screen to open id 0 first and id 1 after a switch, and they tell
        // these apart with getLastOpenedCameraId.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the remaining lifecycle steps in order so the screen does not outlive the test.
            controller.pause().stop().destroy();
        }
        // ShadowCamera keeps camera info statically, so it is cleared here or the next setUp would
        // add to this test's entries.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewStartsOnceTheCameraPermissionIsGranted() {
        ShadowActivity.PermissionsRequest request = openAskingForPermissions();
        // The camera permission is first in the request, and until the answer arrives no camera is
        // opened.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(camera());

        // Granted in the shadow application before the result is delivered, so any check the
        // screen makes against the real permission state agrees with the result array.
        grant();
        // Each 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        waitFor(() -> camera() != null && shadowOf(camera()).isPreviewing());
        // Camera 0, the front one, is the one opened.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void aFrontCameraWithoutFlashStartsAtThe16By9SizeItLists() {
        // Edits camera 0's parameters before the screen opens it; under DeviceCamera the edits
        // land in the shadow's kept Parameters object and so reach the screen's own open.
        Camera front = Camera.open(0);
        Camera.Parameters params = front.getParameters();
        // Removing both keys leaves getFlashMode null, which DeviceCamera.refused lets through,
        // and getSupportedFlashModes null, so any flash mode later set on this camera is refused.
        params.remove("flash-mode-values");
        params.remove("flash-mode");
        // 1600x900 is 16:9 (1600/900 = 16/9), unlike the default 640x480, which is 4:3; the
        // asserts below expect the screen to pick it.
        shadowOf(params).addSupportedPreviewSize(1600, 900);
        front.setParameters(params);
        // Released so the screen can open camera 0 itself.
        front.release();

        open();
        assertEquals(1600, camera().getParameters().getPreviewSize().width);
        assertEquals(900, camera().getParameters().getPreviewSize().height);
    }

    @Test
    public void twoQuickStartsOpenTheCameraOnce() {
        AtomicInteger starts = new AtomicInteger();
        // A real VideoCamera1 with two hooks: the delay in setStatus holds the first start after
        // its check, so the second start runs before the first has changed the status.
        VideoCamera1 camera = new VideoCamera1() {
            @Override
            protected void setStatus(int status) {
                // the first start lingers between its check and its status change
                if (status == STATUS_PREPARE) sleep(300);
                super.setStatus(status);
            }

            @Override
            protected int onStart() {
                // Counts each start that gets through to onStart.
                starts.incrementAndGet();
                return super.onStart();
            }
        };
        camera.start();
        camera.start();
        waitFor(() -> camera.getStatus() == VideoCamera.STATUS_CAPTURING);
        // Extra time for a late second start to reach onStart before the count is read.
        sleep(500);
        assertEquals(1, starts.get());
        // Stopped and waited out so the camera does not keep running past the test.
        camera.stop();
        waitFor(() -> camera.getStatus() == VideoCamera.STATUS_STOP);
    }

    @Test
    public void anNv21FrameBecomesTheStillAndAJpegInTheCache() throws Exception {
        open();
        click(R.id.btnTakePhoto);
        // left half red (Y 81, U 90, V 240), right half blue (Y 41, U 240, V 110)
        int w = 640, h = 480;
        // NV21 layout: w*h luma bytes, then w*h/2 bytes of interleaved chroma with V before U; for
        // 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Each chroma row is also w bytes wide and serves two pixel rows, so i % w < w/2 picks
            // the left half in both planes.
            boolean left = i % w < w / 2;
            // An even chroma offset means V: byte 307200 is V (240 on the left) and 307201 is U
            // (90); in the luma plane this flag is unused.
            boolean v = (i - w * h) % 2 == 0;
            frame[i] = (byte) (i < w * h ? (left ? 81 : 41) : v ? (left ? 240 : 110) : (left ? 90 : 240));
        }
        // Delivers the frame through the preview callback the camera holds after the shutter tap.
        shadowOf(camera()).invokePreviewCallback(frame);
        DrawableImageView photo = activity.findViewById(R.id.photo);
        waitFor(() -> photo.getVisibility() == View.VISIBLE);

        // The still keeps the frame's 640-pixel width.
        Bitmap still = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(w, still.getWidth());
        // the front camera's preview is mirrored: the frame's right half shows on the left
        assertColor(Color.BLUE, still.getPixel(10, 240));
        assertColor(Color.RED, still.getPixel(630, 240));
        // Exactly one file is expected in the cache root: the encoded still.
        File[] cached = new File(PathUtils.getCacheRootPath()).listFiles(File::isFile);
        assertEquals(1, cached.length);
        try (FileInputStream in = new FileInputStream(cached[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertTrue(in.read() == 0xFF && in.read() == 0xD8);
        }
        // The saved JPEG carries the same mirrored picture as the shown still.
        assertColor(Color.RED, BitmapFactory.decodeFile(cached[0].getPath()).getPixel(630, 240));
    }

    @Test
    public void theChosenPhotoIsShown() throws Exception {
        open();
        choosePhoto(30, 20);
        DrawableImageView photo = activity.findViewById(R.id.photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // A shown photo replaces the shutter button.
        assertEquals(View.GONE, activity.findViewById(R.id.btnTakePhoto).getVisibility());
        assertEquals(30, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFreeStickerIsAddedAndALockedOneOpensTheProDialog() throws Exception {
        open();
        choosePhoto(300, 200);
        RecyclerView hot = showStickers();

        // Position 0 is free: tapping it selects sticker 0 on the photo and shows the save button.
        tapSticker(hot, 0);
        assertEquals(0, ((DrawableImageView) activity.findViewById(R.id.photo)).mSelectedStickerIndex);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_glowcamera_save_btn_bg).getVisibility());

        // Position 2 carries the lock badge, and tapping it opens the pro dialog instead.
        assertEquals(View.VISIBLE, hot.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_item_lock_btn).getVisibility());
        tapSticker(hot, 2);
        assertTrue(activity.getGlowCameraSubscribeProPageDialog().isAdded());
    }

    @Test
    public void theProDialogOutlivesARecreatedScreenAndStillCloses() {
        open();
        // Tapping save with no photo shows the pro dialog as a fragment.
        click(R.id.tv_glowcamera_save_btn_bg);
        // recreate builds a new activity; the dialog comes back as a restored fragment, so it is
        // looked up there instead of through the getter.
        controller.recreate();
        activity = controller.get();
        GlowCameraSubscribeProPageDialog pro = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GlowCameraSubscribeProPageDialog) pro = (GlowCameraSubscribeProPageDialog) f;
        }
        // The close button must still work on the restored dialog; 500 ms of looper time lets its
        // removal run.
        pro.getView().findViewById(R.id.tv_close_subscribe_enter).performClick();
        idle(500);
        assertFalse(pro.isAdded());
    }

    @Test
    public void saveAsksForProAndAfterItsCloseWritesToDcim() throws Exception {
        // DCIM under external storage starts empty, so a single written file can be counted.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // the launch screen preloads the interstitial
        GoogleInterstitialAdHelper.defaultInstance().preload();
        open();
        choosePhoto(300, 200);
        // Sticker 1 is added so the photo has something to save.
        tapSticker(showStickers(), 1);

        click(R.id.tv_glowcamera_save_btn_bg);
        // The first save stops at the pro dialog and writes nothing.
        assertTrue(activity.getGlowCameraSubscribeProPageDialog().isAdded());
        assertEquals(0, dcim.list().length);
        idle(3500);
        activity.getGlowCameraSubscribeProPageDialog().getView().findViewById(R.id.tv_close_subscribe_enter).performClick();
        idle(3000);

        // Once the dialog is closed, saving writes one file to DCIM and takes the photo off the
        // screen.
        click(R.id.tv_glowcamera_save_btn_bg);
        assertEquals(1, dcim.list().length);
        assertEquals(View.GONE, activity.findViewById(R.id.photo).getVisibility());
    }

    @Test
    public void anAnalysisResultShowsItsImage() {
        open();
        // A blank 12x8 bitmap; only the width is checked, which shows the decoded image is the one
        // displayed.
        Bitmap image = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text free of line breaks, which a JSON string may not hold raw.
        activity.obtainAnalysicsResult("{\"image\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        DrawableImageView photo = activity.findViewById(R.id.photo);
        assertEquals(12, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void switchCameraOpensTheBackCamera() {
        open();
        click(R.id.btnSwitchCamera);
        // Together the checks mean the switch reopened with id 1 and its preview runs, not merely
        // that some camera was opened.
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 1 && camera() != null && shadowOf(camera()).isPreviewing());
    }

    @Test
    public void cancelReturnsToThePreviewAndTheTypeChooser() throws Exception {
        open();
        choosePhoto(30, 20);
        click(R.id.tv_selfie_lab_type_pictures_icon_anim_close);
        assertEquals(View.GONE, activity.findViewById(R.id.photo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.glowcamera_style_anime_finish_icons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTakePhoto).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rc_type_camera).getVisibility());
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void aTapOnThePreviewFocusesWhereItLandsAlsoWithFlashAuto() {
        open();
        View preview = activity.findViewById(R.id.surfaceView);
        // the focus space is the 320-wide screen by 426: (240, 213) is its (500, 0)
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 213, 0));
        // The expected area spans 100 either side of (500, 0) on both axes: a 200-wide square
        // around the tapped point.
        assertEquals(new Rect(400, -100, 600, 100), camera().getParameters().getFocusAreas().get(0).rect);

        Camera.Parameters params = camera().getParameters();
        // With flash at auto, a second tap must still leave the focus mode at auto; DeviceCamera
        // throws on any focus mode the camera does not list.
        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        camera().setParameters(params);
        // this camera lists no macro focus
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 213, 0));
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
    }

    @Test
    public void aTapOnThePreviewAfterADeniedPermissionLeavesTheScreenRunning() {
        ShadowActivity.PermissionsRequest request = openAskingForPermissions();
        // Each -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        idle(500);
        int pressed = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // performClick returns true only for a view with a click listener, so the count proves
            // exactly one alert dialog with a working first button.
            if (f instanceof AlertDialog && ((AlertDialog) f).getButton(0).performClick()) pressed++;
        }
        assertEquals(1, pressed);
        idle(500);
        View preview = activity.findViewById(R.id.surfaceView);
        // A tap while no camera is open must be ignored: the camera stays null and the screen
        // keeps running.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(100);
        assertNull(camera());
        assertFalse(activity.isFinishing());
    }

    /** Opens the screen without the permissions; it asks for them. */
    private ShadowActivity.PermissionsRequest openAskingForPermissions() {
        // setup runs create through resume, and with no permission granted the screen makes its
        // request.
        controller = Robolectric.buildActivity(TakeFacePhotoActivity.class).setup();
        activity = controller.get();
        // Looper time before reading the request lets work the screen posted during startup run.
        idle(500);
        return shadowOf(activity).getLastRequestedPermission();
    }

    private void open() {
        // Granted before the build so startup finds the permissions and opens the camera directly.
        grant();
        controller = Robolectric.buildActivity(TakeFacePhotoActivity.class).setup();
        activity = controller.get();
        waitFor(() -> camera() != null && shadowOf(camera()).isPreviewing());
    }

    private void choosePhoto(int width, int height) throws Exception {
        click(R.id.btnChooseImage);
        // The choose button must start a pick for a result, and that intent is answered below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = new File(activity.getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with a file: Uri for a PNG of the requested size in the app cache.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(100);
    }

    /** The sticker panel (the "right" icon) with its first page, the hot stickers. */
    private RecyclerView showStickers() {
        click(R.id.tv_selfie_lab_type_pictures_icon_anim_right);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Sticker pages are fragments told apart by their position argument; only one with a
            // created view and position 0 matches.
            if (f.getView() != null && f.getArguments().getInt("position") == 0) {
                return f.getView().findViewById(R.id.rc_fm_content);
            }
        }
        throw new AssertionError("no sticker page");
    }

    private void tapSticker(RecyclerView list, int position) {
        // The tap goes to the icon view inside the row, not to the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_item_icon).performClick();
        idle(100);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 600 ms of looper time lets the work posted by the tap run.
        idle(600);
    }

    private Camera camera() {
        // mCamera is private, so it is read by reflection; the tests treat getmCamera's Camera as
        // null until one is opened.
        VideoCamera1 camera = ReflectionHelpers.getField(activity, "mCamera");
        return camera.getmCamera();
    }

    private void grant() {
        // Grants the whole camera-and-storage set, not only CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppPermissionManager.PERMISSIONS_CAMERA_STORAGE);
    }

    private static void addCamera(int id, int facing) {
        // Only facing is set; orientation keeps its default of 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** As on a device: parameters are handed out as copies, and values the camera does not list are refused. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The Camera this shadow belongs to, needed to construct a Parameters copy bound to it.
         */
        @RealObject private Camera real;

        @Override
        @Implementation
        protected Camera.Parameters getParameters() {
            // the first call comes from open, and what it returns is kept across opens
            if (ReflectionHelpers.getField(this, "parameters") == null) {
                return super.getParameters();
            }
            // Parameters has no public constructor, so one is made by reflection and filled from
            // the kept object's flattened text; edits to the copy reach the camera only through
            // setParameters.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ReflectionHelpers.ClassParameter.from(Camera.class, real));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }

        @Override
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            // Rejects a flash or focus mode that the parameters do not list.
            if (refused(params.getFlashMode(), params.getSupportedFlashModes()) || refused(params.getFocusMode(), params.getSupportedFocusModes())) {
                throw new RuntimeException("setParameters failed");
            }
            // Writes into the kept object, so later getParameters copies see the change.
            super.getParameters().unflatten(params.flatten());
        }

        private static boolean refused(String value, List<String> supported) {
            // A null value passes; a value with no list, such as any flash mode once
            // flash-mode-values is removed, is refused.
            return value != null && (supported == null || !supported.contains(value));
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers in overrides and lambdas need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while the camera and worker threads do their part. */
    private static void waitFor(BooleanSupplier condition) {
        // A ten-second real-time limit; each round advances the looper 50 ms and sleeps 10 ms of
        // real time so other threads can make progress between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void assertColor(int expected, int actual) {
        // Each channel must be within 39 of the expected value because YUV-to-RGB conversion and
        // JPEG encoding shift colours; the message shows the actual ARGB in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
