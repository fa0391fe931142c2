package com.lorbelix.glowcamera.foundation.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorbelix.glowcamera.foundation.Foundation;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内活动管理：MyLifecycleHandler 记录存活的活动，最后一个为栈顶
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getActivityManager() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        // Removing first means an activity added again moves to the top instead of being listed
        // twice.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The activity on top, or null when none lives.
     */
    public synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public synchronized List<Activity> getActivities() {
        // A copy is returned, so callers can iterate while activities are added and removed.
        return new ArrayList<>(mActivities);
    }

    public void startWithAction(String action) {
        startWithAction(action, new Intent());
    }

    /**
     * An action starting with "." is relative to the package name. The intent is started from the
     * top activity, or from the application in a new task when there is none.
     */
    public void startWithAction(String action, Intent intent) {
        Context context = getTopActivity();
        // With no live activity the intent starts from the application, which needs
        // FLAG_ACTIVITY_NEW_TASK. The application must have been set in Foundation by then.
        if (context == null) {
            context = Foundation.shareInstance().currentApplication();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (action.startsWith(".")) {
            // For example, ".VIEW" in package com.lorbelix.glowcamera becomes
            // "com.lorbelix.glowcamera.VIEW".
            action = context.getPackageName() + action;
        }
        intent.setAction(action);
        // This throws ActivityNotFoundException when nothing handles the action.
        context.startActivity(intent);
    }
}
