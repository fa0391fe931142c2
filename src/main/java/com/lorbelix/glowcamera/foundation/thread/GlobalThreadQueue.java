/*
 * Process-wide singleton that pairs a main-thread Handler with a cached thread pool; the task
 * overloads run work on a pool thread and post its result back through the handler.
 */
package com.lorbelix.glowcamera.foundation.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程队列：主线程与工作线程
 */
public class GlobalThreadQueue {
    private static final GlobalThreadQueue INSTANCE = new GlobalThreadQueue();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Creates threads as needed and reuses idle ones, so work does not queue behind a fixed number
     * of threads.
     */
    private final ExecutorService mWorkExecutor = Executors.newCachedThreadPool();

    public static GlobalThreadQueue shareInstance() {
        return INSTANCE;
    }

    public void postToMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void postToMain(Runnable runnable, long delayMs) {
        mMainHandler.postDelayed(runnable, delayMs);
    }

    public void removeFromMain(Runnable runnable) {
        mMainHandler.removeCallbacks(runnable);
    }

    public void postToWork(Runnable runnable) {
        mWorkExecutor.execute(runnable);
    }

    public <A, R> void postToWork(BackgroundTask<A, R> task) {
        // Runs doInBackground with a null argument.
        postToWork(null, task);
    }

    /**
     * Runs task.doInBackground(arg) on a worker thread, then task.onPostExecute on the main thread.
     */
    public <A, R> void postToWork(final A arg, final BackgroundTask<A, R> task) {
        postToWork(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and onPostExecute never runs; the
                // exception stays on the pool thread.
                final R result = task.doInBackground(arg);
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
