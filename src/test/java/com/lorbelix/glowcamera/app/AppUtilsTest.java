/*
 * Checks AppPermissionManager's camera permission flow and SelectPhotoFromMedia's photo picking
 * against a resumed AppActivity, which receives both the permission request and the pick intent.
 * Results are delivered by hand through the shadow activity, and the main looper is then idled so
 * callbacks and dialogs run. A picked photo comes back as a GFuture of a file path, which is
 * decoded here to check its size and orientation. A cancelled pick, or one the code cannot read,
 * ends the future cancelled.
 */
package com.lorbelix.glowcamera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.widget.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Permission requests and picking a photo, with the app's AppActivity on top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {
    private AppActivity activity;
    /**
     * A one-slot holder that the permission callbacks write into; it stays null until a callback
     * runs.
     */
    private final Boolean[] granted = new Boolean[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void grantedCameraPermissionAnswersTrueWithoutARequest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppPermissionManager.PERMISSIONS_CAMERA_STORAGE);
        AppPermissionManager.requestCamera(ok -> granted[0] = ok);
        // idleFor(0) runs tasks already due, so a callback posted to the main thread has answered
        // by now.
        idle(0);
        assertEquals(true, granted[0]);
        // Already granted, so no request was made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedCameraPermissionAnswersFalseAndOffersTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppPermissionManager.PERMISSIONS_CAMERA_STORAGE);
        AppPermissionManager.requestCamera(ok -> granted[0] = ok);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        // Every entry is PERMISSION_DENIED, answering the request made just above.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied, denied});
        // 400 ms of looper time lets the callback run and the settings dialog appear.
        idle(400);
        assertEquals(false, granted[0]);

        AlertDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialog) dialog = (AlertDialog) f;
        }
        TextView title = dialog.getView().findViewById(R.id.alert_dialog_content_title);
        assertEquals(activity.getString(R.string.permission_001), title.getText().toString());
        // Button 1 opens this app's detail page in system settings; the data Uri is
        // package:<name>, whose scheme-specific part is the package name.
        dialog.getButton(1).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    @Test
    public void aPickedPhotoComesBackScaledIntoTheAskedSize() throws Exception {
        GFuture<String> future = SelectPhotoFromMedia.selectPhoto(100, 100, 0.8f);
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answerPick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(future);
        // peek gives the path of the written result file.
        Bitmap result = BitmapFactory.decodeFile(future.peek());
        // The result must fit 100x100, so 400x200 scales by 100/400 = 0.25 to 100x50, keeping its
        // aspect ratio.
        assertEquals(100, result.getWidth());
        assertEquals(50, result.getHeight());
    }

    @Test
    public void aPhotoTakenSidewaysComesBackUprightWhenItNeedsNoShrinking() throws Exception {
        GFuture<String> future = SelectPhotoFromMedia.selectPhoto(1000, 1000, 0.8f);
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picked.getPath());
        // Marks the image as needing a 90-degree turn to show upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        answerPick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(future);
        Bitmap result = BitmapFactory.decodeFile(future.peek());
        // 400x200 fits inside 1000x1000 without scaling, so only the turn applies and the sides
        // swap to 200x400.
        assertEquals(200, result.getWidth());
        assertEquals(400, result.getHeight());
    }

    @Test
    public void aPickFromAProviderWithoutFilePathsComesBackCancelled() throws Exception {
        // Registers NoPathProvider under the authority used in the Uri below.
        Robolectric.setupContentProvider(NoPathProvider.class, "com.lorbelix.glowcamera.test.photos");
        GFuture<String> future = SelectPhotoFromMedia.selectPhoto(100, 100, 0.8f);
        answerPick(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.lorbelix.glowcamera.test.photos/1")));
        waitFor(future);
        // With no file path the pick cannot be read, and the future ends cancelled.
        assertTrue(future.isCancelled());
    }

    @Test
    public void aCancelledPickComesBackCancelled() {
        GFuture<String> future = SelectPhotoFromMedia.selectPhoto(100, 100, 0.8f);
        answerPick(Activity.RESULT_CANCELED, null);
        // The future is cancelled at once, with no waiting, when the pick returns RESULT_CANCELED.
        assertTrue(future.isCancelled());
    }

    @Test
    public void aCancelReachingAnAppRecreatedWhileThePickerWasOpenIsIgnored() {
        // a new process: the picker was opened by the app before it, so no selection is pending
        ReflectionHelpers.setStaticField(SelectPhotoFromMedia.class, "mCallback", null);
        // Starts the pick directly, so a result arrives with the app's request code but no
        // selection pending.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK), AppActivity.REQUEST_CODE_SELECT_PHOTO);
        answerPick(Activity.RESULT_CANCELED, null);
        // The stray cancel must leave the activity running.
        assertFalse(activity.isFinishing());
    }

    /** A provider whose rows have no file path column, as some photo apps give. */
    public static class NoPathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The only columns are _ID and DISPLAY_NAME, with no file path column, and every query
            // returns this one row whatever it asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{1, "photo.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports a JPEG so the Uri reads as an image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void waitFor(GFuture<?> future) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round; on
        // timeout it returns without failing, and the asserts that follow decide.
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    private void answerPick(int resultCode, Intent data) {
        // Takes the pick the code under test started, checks that it is ACTION_PICK and answers it
        // with the given result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, resultCode, data);
    }

    private static void idle(long ms) {
        // Advances the main looper by ms; with 0 it runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
