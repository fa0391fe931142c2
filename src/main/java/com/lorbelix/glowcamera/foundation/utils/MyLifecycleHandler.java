/*
 * Registered as activity lifecycle callbacks: adds each activity to ActivityManager when it is
 * created and again when it is resumed, and removes it when it is destroyed; the other callbacks
 * do nothing.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorbelix.glowcamera.foundation.app.ActivityManager;

/**
 * 跟踪活动的生命周期，维护 ActivityManager 的活动列表和栈顶
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityManager.getActivityManager().add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Adding on resume as well hands an activity that comes back to the front to
        // ActivityManager again after the activities above it have closed.
        ActivityManager.getActivityManager().add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityManager.getActivityManager().remove(activity);
    }
}
