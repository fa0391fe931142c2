/*
 * GlobalThreadQueue.postToWork uses this; onPostExecute does nothing unless a subclass overrides
 * it.
 */
package com.lorbelix.glowcamera.foundation.thread;

/**
 * 后台任务：doInBackground 在工作线程执行，其结果交给主线程的 onPostExecute
 */
public abstract class BackgroundTask<A, R> {
    protected abstract R doInBackground(A arg);

    protected void onPostExecute(R result) {
    }
}
