/*
 * A RecyclerView that scrolls itself: a Runnable posted every TIME_AUTO_POLL ms nudges the content
 * by one pixel and posts itself again, and it jumps back to the first item once the last one is
 * visible. start() and stop() switch the loop on and off through the shared running flag. Touch
 * handling pauses the loop on a finger down and resumes it on lift or cancel once start() has been
 * called.
 */
package com.lorbelix.glowcamera.foundation.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {



    private boolean running;
    /**
     * Set by start() and never cleared in this class, so after the first start() a lifted finger
     * restarts polling even after stop().
     */
    private boolean canRun;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    AutoPollTask autoPollTask = new AutoPollTask(this);

    /**
     * At 16 ms per tick the list moves about 60 pixels per second, roughly one pixel per frame at
     * 60 fps.
     */
    private static final long TIME_AUTO_POLL = 16;


    public boolean start() {
        // Removing the pending callback first keeps a second start() from running two posting
        // chains at double speed.
        if (running)
            stop();
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
        return true;
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun) {
                    start();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    class AutoPollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView reference) {
            mReference = new WeakReference<AutoPollRecyclerView>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            // The task stops rescheduling itself as soon as running is false, so stop() ends the
            // chain even if a run was already queued.
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // RecyclerView ignores the component along an axis its layout manager cannot
                // scroll, so a horizontal list moves only in x.
                recyclerView.scrollBy(1, 1);
                // The next tick is scheduled before the wrap check, so polling carries on after a
                // jump to the start.
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
                // With 10 items the last position is 9; when it becomes visible the list snaps to
                // position 0 with zero offset, making the strip loop.
                if (recyclerView.getLayoutManager() instanceof OnegoGridLayoutManager &&
                        ((OnegoGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                    recyclerView.scrollToPosition(0);
                    ((OnegoGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager &&
                        ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                    recyclerView.scrollToPosition(0);
                    ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }

            }
        }
    }

}
