/*
 * Sets the activity's context and calls the subclass's onCreates, then binds views whenever a
 * layout resource is set and releases them in onDestroy. It tracks resumed state and passes
 * permission results to RuntimePermissionRequest. The fast-click check is static, so one tap
 * record is shared by all activities.
 */
package com.lorbelix.glowcamera.foundation.app;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lorbelix.glowcamera.foundation.utils.RuntimePermissionRequest;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 活动的基类：绑定视图、记录前台状态、转发权限结果
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every activity, so a tap on one screen is compared with the last tap anywhere.
     */
    private static View sLastClickView;
    private static long sLastClickTime;

    protected Context context;
    private Unbinder mUnbinder;
    private boolean mResumed;

    public abstract void onCreates(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before onCreates, so subclasses can use context there.
        context = this;
        onCreates(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding follows the layout, so the bound views exist; layouts set any other way get no
        // binding.
        mUnbinder = ButterKnife.bind(this);
    }

    /**
     * True for a repeat tap on the same view (null included) within a short interval.
     */
    public static boolean isFastMultiClick(View view) {
        long now = SystemClock.uptimeMillis();
        // A tap on a view at 1000 ms and again at 1400 ms is fast; at 1600 ms, or on another view,
        // it is not. Each call records its tap, so a run of quick taps stays fast.
        boolean fast = view == sLastClickView && now - sLastClickTime < FAST_CLICK_INTERVAL;
        sLastClickView = view;
        sLastClickTime = now;
        return fast;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before the superclass pause, so isResumed2 is already false during any pause
        // work.
        mResumed = false;
        super.onPause();
    }

    public boolean isResumed2() {
        return mResumed;
    }

    public boolean isStateSaved() {
        return getSupportFragmentManager().isStateSaved();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded, whatever its request code.
        RuntimePermissionRequest.invokeOnRequestPermissionsResultCallback(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            // Unbound before the superclass teardown, and only once, since unbind throws on a
            // second call.
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
