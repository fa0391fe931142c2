/*
 * Asks for runtime permissions through RuntimePermissionRequest and turns the result into a single
 * boolean for the caller. requestCamera asks for camera and storage, and requestExternalStorage
 * asks for storage only. On denial the caller gets false first, and then a dialog offers to open
 * this app's page in the system settings. After the storage dialog, all activities are finished
 * whichever button is pressed.
 */
package com.lorbelix.glowcamera.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.utils.RuntimePermissionRequest;
import com.lorbelix.glowcamera.foundation.widget.AlertDialog;
import com.lorbelix.glowcamera.foundation.widget.BaseDialog;

/**
 * 权限管理器
 */
public class AppPermissionManager {

    /* ******************************************************************************************
     *
     * 常量
     *
     * ******************************************************************************************/
    public static final String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The set of permissions requested by requestCamera.
     */
    public static final String[] PERMISSIONS_CAMERA_STORAGE = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_CAMERA = new String[]{
            Manifest.permission.CAMERA};

    /**
     * Gets true only when both checked results are granted, and false otherwise. A null callback
     * is allowed and skipped.
     */
    public interface PermissionRequestResult {
        void onRequestResult(boolean isSuccess);
    }

    public static void requestCamera(PermissionRequestResult requestResult) {
        final Context context = AppApplication.getInstance();
        RuntimePermissionRequest.request(PERMISSIONS_CAMERA_STORAGE, context.getString(R.string.permission_001), context.getString(R.string.permission_002), new RuntimePermissionRequest.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResult) {
                // Denial of either of the first two results counts as failure. The callback fires
                // before the settings dialog opens, so it does not wait for the user's choice in
                // the dialog.
                if (grantResult[0] != PackageManager.PERMISSION_GRANTED || grantResult[1] != PackageManager.PERMISSION_GRANTED) {
                    if (requestResult != null) {
                        requestResult.onRequestResult(false);
                    }
                    showGoSettings(context.getString(R.string.permission_001),
                            context.getString(R.string.permission_002));
                    return;
                }
                if (requestResult != null) {
                    requestResult.onRequestResult(true);
                }
            }
        });
    }

    public static void requestExternalStorage(PermissionRequestResult requestResult) {
        final Context context = AppApplication.getInstance();
        RuntimePermissionRequest.request(PERMISSIONS_STORAGE, "", context.getString(R.string.permission_006), new RuntimePermissionRequest.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResult) {
                // Same check as for the camera, but the dialog here uses permission_007 as its
                // title and passes exit = true.
                if (grantResult[0] != PackageManager.PERMISSION_GRANTED || grantResult[1] != PackageManager.PERMISSION_GRANTED) {
                    if (requestResult != null) {
                        requestResult.onRequestResult(false);
                    }
                    // With exit set, the dialog finishes all activities after either button is
                    // pressed.
                    showGoSettings(context.getString(R.string.permission_007),
                            context.getString(R.string.permission_006),
                            true);
                    return;
                }
                if (requestResult != null) {
                    requestResult.onRequestResult(true);
                }
            }
        });
    }

    /**
     * Public form used for a denial that should not close the app.
     */
    public static void showGoSettings(String title, String rationale) {
        showGoSettings(title, rationale, false);
    }

    /**
     * 显示前往系统设置界面
     */
    private static void showGoSettings(String title, String rationale,final boolean exit) {
        // Uses the application context, so the dialog needs no activity to be passed in.
        final Context context = AppApplication.getInstance();
        new AlertDialog()
                .setTitle(title)
                .setMessage(rationale)
                .setButtons(R.string.ok, R.string.setting)
                .setOnButtonClickListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public boolean onButtonClick(BaseDialog dialog, int index) {
                        // 第二个按钮：前往设置
                        if (index == 1) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI with this app's package name opens the details page
                            // for this app, not the general settings list.
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            // If no activity is on top, the settings page is not opened, but the
                            // exit step below still runs.
                            if(ActivityManager.getActivityManager().getTopActivity()!=null){
                                ActivityManager.getActivityManager().getTopActivity().startActivity(intent);
                            }

                        }
                        // Runs for both buttons, after the settings page has been started.
                        // exit(false) finishes the activities but keeps the process alive.
                        if(exit){
                            AppApplication.getInstance().exit(false);
                        }
                        return false;
                    }
                })
                .show();
    }
}
