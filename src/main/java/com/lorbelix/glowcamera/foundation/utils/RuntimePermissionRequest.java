/*
 * Requests Android runtime permissions from the activity on top and reports the outcome to a
 * caller-supplied callback. request checks each permission. If all are already granted, it posts
 * the result at once. Otherwise it stores the callback in a shared static map, keyed from the
 * permission names, and asks the system, sometimes after an explanation dialog. The stored
 * callback is delivered only when invokeOnRequestPermissionsResultCallback is later called with
 * the same permissions in the same order, which removes it by the same key.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;

import java.util.HashMap;

/**
 * 运行时权限请求
 * 
 */
public class RuntimePermissionRequest {

    /**
     * 权限请求的结果返回监听
     */
    public interface OnRequestPermissionsResultCallback {

        /**
         * permissions come in the order requested, and grantResults is a parallel array of
         * PackageManager results.
         */
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);

    }

    /**
     * Holds pending callbacks keyed by getKey and is guarded by locking the map itself. An entry
     * lives from a request that needed the system dialog until the matching result is delivered.
     */
    private static HashMap<String, OnRequestPermissionsResultCallback> CallbackMap = new HashMap<String, OnRequestPermissionsResultCallback>();

    /**
     * 请求权限
     *
     * @param permission 权限
     * @param title      标题
     * @param message    请求权限提示的信息
     * @param callback   权限结果回调
     *
     * @return  true    能够请求权限并且请求权限权限  false 不能执行权限请求
     */
    public static boolean request(String permission, String title, String message, OnRequestPermissionsResultCallback callback) {
        // Wraps the single permission in a one-element array, so it shares the key and callback
        // path of the array overload.
        return request(new String[]{permission}, title, message, callback);
    }

    /**
     * 请求权限
     *
     * @param permissions 权限
     * @param title       标题
     * @param message     请求权限提示的信息
     * @param callback    权限结果回调
     *
     * @return true 能够请求权限并且请求权限权限  false 不能执行权限请求
     */
    public static boolean request(final String[] permissions, String title, String message, final OnRequestPermissionsResultCallback callback) {
        // Checking for a rationale and requesting both need an activity. With none on top, nothing
        // is stored and false tells the caller that no request happened.
        final Activity activity = ActivityManager.getActivityManager().getTopActivity();
        if (activity == null) {
            return false;
        }

        Application application = Foundation.shareInstance().currentApplication();
        // Filled with each permission's current check result, so when everything is already
        // granted it can go straight to the callback.
        final int[] grantResults = new int[permissions.length];
        boolean hasGrant = true;
        boolean hasShowTip = false;
        // One denied permission is enough to require a system request. The tip flag is set if any
        // denied permission wants a rationale. Example: CAMERA granted and RECORD_AUDIO denied
        // with a rationale gives hasGrant false and hasShowTip true.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            grantResults[i] = ActivityCompat.checkSelfPermission(application, permission);
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                hasGrant = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) { // 该权限之前被拒绝过，需要向用户说明
                    hasShowTip = true;
                }
            }
        }

        if (hasGrant) {
            GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
                @Override
                public void run() {// 权限已全部授予，直接回调结果
                    callback.onRequestPermissionsResult(permissions, grantResults);
                }
            });
        } else {
            synchronized (CallbackMap) {
                // Stored before the system is asked, so the later result can find it. A second
                // request for the same set overwrites an earlier pending callback.
                CallbackMap.put(getKey(permissions), callback);
            }

            // The dialog is not cancelable, so the permission request goes out only after the user
            // presses the positive button.
            if (hasShowTip && (!TextUtils.isEmpty(message))) {// 先弹框说明，确认后再请求权限
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, permissions, 99);
                            }
                        })
                        .show();
            } else {// 直接弹出系统权限弹框
                // The request code is always 99. Results are matched to callbacks by permission
                // key, not by request code.
                ActivityCompat.requestPermissions(activity, permissions, 99);
            }
        }

        // Also true when the request is only pending: it means a request was made or the granted
        // result was posted, not that permissions were granted.
        return true;
    }

    /**
     * 回调权限请求结果回调
     *
     * @param permissions 权限
     * @param grantResults 结果
     */
    public static void invokeOnRequestPermissionsResultCallback(final String[] permissions, final int[] grantResults) {
        // Finds and removes the callback under the map lock, then delivers it outside the lock, so
        // the callback never runs while the map is held.
        OnRequestPermissionsResultCallback callback = null;
        synchronized (CallbackMap) {
            if (CallbackMap.size() == 0) {
                return;
            }

            // Removal makes delivery one-shot. A second result for the same set, or a result for a
            // set never requested here, finds nothing and returns silently.
            callback = CallbackMap.remove(getKey(permissions));
            if (callback == null) {
                return;
            }
        }

        final OnRequestPermissionsResultCallback finalCallback = callback;
        GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                finalCallback.onRequestPermissionsResult(permissions, grantResults); // 延迟300毫秒回调
            }
        }, 300L);
    }

    /**
     * 获取权限的key
     *
     * @param permissions 权限
     * @return key
     */
    private static String getKey(String[] permissions) {
        // Joins the last dot-separated segment of each non-empty permission with no separator. For
        // example, android.permission.CAMERA followed by android.permission.RECORD_AUDIO gives
        // CAMERARECORD_AUDIO. Order therefore matters.
        if (permissions == null || permissions.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String permission: permissions) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }

            // Splits on a literal dot. A name without dots keeps the whole string as its only
            // segment, and a string made only of dots splits to an empty array, which is skipped.
            String[] spl = permission.split("\\.");
            if (spl.length == 0) {
                continue;
            }

            sb.append(spl[spl.length - 1]);
        }

        return sb.toString();
    }

}
