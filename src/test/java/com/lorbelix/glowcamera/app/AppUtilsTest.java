package com.lorbelix.glowcamera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Permission requests and picking a photo, with the app's AppActivity on top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {
    private AppActivity activity;
    private final Boolean[] granted = new Boolean[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void grantedCameraPermissionAnswersTrueWithoutARequest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppPermissionManager.PERMISSIONS_CAMERA_STORAGE);
        AppPermissionManager.requestCamera(ok -> granted[0] = ok);
        idle(0);
        assertEquals(true, granted[0]);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedCameraPermissionAnswersFalseAndOffersTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppPermissionManager.PERMISSIONS_CAMERA_STORAGE);
        AppPermissionManager.requestCamera(ok -> granted[0] = ok);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied, denied});
        idle(400);
        assertEquals(false, granted[0]);

        AlertDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialog) dialog = (AlertDialog) f;
        }
        TextView title = dialog.getView().findViewById(R.id.alert_dialog_content_title);
        assertEquals(activity.getString(R.string.permission_001), title.getText().toString());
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
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        Bitmap result = BitmapFactory.decodeFile(future.peek());
        assertEquals(100, result.getWidth());
        assertEquals(50, result.getHeight());
    }

    @Test
    public void aCancelledPickComesBackCancelled() {
        GFuture<String> future = SelectPhotoFromMedia.selectPhoto(100, 100, 0.8f);
        answerPick(Activity.RESULT_CANCELED, null);
        assertTrue(future.isCancelled());
    }

    private void answerPick(int resultCode, Intent data) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, resultCode, data);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
