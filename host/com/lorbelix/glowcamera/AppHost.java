package com.lorbelix.glowcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host here, in place of a device: Robolectric has made the application from the manifest;
 * this starts activities as Android would (resolved from the manifest, the one below paused and
 * stopped, finished ones destroyed) and lets the main looper's clock run beside the app's own
 * threads. With a folder, it saves a PNG of each screen's window there.
 */
public class AppHost {
    /**
     * The app is run in 50 ms steps. Each step sleeps that long in real time and then advances the
     * main looper by the same amount, so the app's own threads keep pace with its clock.
     */
    private static final long STEP_MS = 50;

    private final Application mApplication = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();
    private final File mScreens;

    public AppHost(File screens) {
        mScreens = screens;
        // What a device has before the app starts: a DCIM folder on external storage, and the
        // connectivity broadcast for receivers registered for it.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        // The broadcast is sticky, so a receiver that registers for it later still gets it at
        // once.
        mApplication.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast before the first activity starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApplication.getPackageName());
        return start(intent);
    }

    /** The activity on top, or null. */
    public Activity top() {
        return mControllers.isEmpty() ? null : mControllers.get(mControllers.size() - 1).get();
    }

    /** Lets the app run for this long on the main looper's clock, its own threads running alongside. */
    public Activity run(long millis) {
        // The time is rounded up to whole steps: 120 ms runs three steps, or 150 ms. An interrupt
        // keeps the flag set and ends the run early.
        for (long elapsed = 0; elapsed < millis; elapsed += STEP_MS) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Intent next;
            // Every activity the app started during this step is taken in turn. Each one is
            // stacked on top of the last.
            while ((next = shadowOf(mApplication).getNextStartedActivity()) != null) {
                start(next);
            }
            // The stack is walked from the top down, so removing index i leaves the indexes still
            // to be visited unchanged.
            for (int i = mControllers.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = mControllers.get(i);
                if (controller.get().isFinishing()) {
                    mControllers.remove(i);
                    controller.pause().stop().destroy();
                    // Only when the removed activity was the top (i now equals the size) is the
                    // one below restarted and resumed. A finished activity lower down is destroyed
                    // without touching the top.
                    if (i == mControllers.size() && !mControllers.isEmpty()) {
                        shown(mControllers.get(i - 1).restart().resume());
                    }
                }
            }
        }
        return top();
    }

    /** Destroys every activity still alive. */
    public void close() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            mControllers.remove(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the intent resolves to, as the app's own startActivity would. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        ResolveInfo info = mApplication.getPackageManager().resolveActivity(intent, 0);
        // An intent that resolves to nothing is reported and skipped, and the stack stays as it
        // was.
        if (info == null) {
            System.out.println("no activity for " + intent);
            return null;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!mControllers.isEmpty()) {
            // The current top is stopped before the new activity is set up over it.
            mControllers.get(mControllers.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return shown(controller);
    }

    private Activity shown(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        // Idling first lets posted layout and drawing run before the window is saved.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        if (mScreens != null) {
            // The name starts with the stack depth, as in "2-SomeActivity.png". A screen shown
            // again at the same depth overwrites its file.
            save(activity.getWindow().getDecorView(), new File(mScreens, mControllers.size() + "-" + activity.getClass().getSimpleName() + ".png"));
        }
        return activity;
    }

    private static void save(View view, File file) {
        // A window that has not been laid out is skipped, because createBitmap rejects a zero
        // width or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            System.out.println("can't save " + file + ": " + e);
        }
    }
}
