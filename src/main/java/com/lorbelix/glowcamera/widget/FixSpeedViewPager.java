/*
 * Forces a fixed page-scroll duration on ViewPager by putting its own scroller into the pager's
 * private scroller field through reflection. The constructor calls setSpeed(600). The first call
 * installs a FixedSpeedScroller, and later calls only change its duration. FixedSpeedScroller
 * ignores any duration passed to startScroll. On reattach, onAttachedToWindow clears ViewPager's
 * first-layout flag. When auto loop is on and an adapter is set, it also refreshes the adapter and
 * moves one page ahead and back.
 */
package com.lorbelix.glowcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixSpeedViewPager extends ViewPager {

    /**
     * Stays null if the private field cannot be found, so a later setSpeed call tries the lookup
     * again.
     */
    private FixedSpeedScroller mScroller;

    /**
     * Read only in onAttachedToWindow; when false, reattaching skips the adapter refresh and page
     * nudge.
     */
    private boolean mAutoLoop = true;

    public FixSpeedViewPager(Context context) {
        this(context, null);
    }

    public FixSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpeed(600);
    }

    public void setAutoLoop(boolean autoLoop) {
        this.mAutoLoop = autoLoop;
    }

    public void setSpeed(int duration) {
        // An unchanged duration needs no work.
        if (mScroller != null && mScroller.getmDuration() == duration)
            return;
        try {
            if (mScroller == null) {
                // replace ViewPager's private scroller so the page animation uses a fixed duration
                Class<?> viewPager = Class.forName("androidx.viewpager.widget.ViewPager");
                Field scroller = viewPager.getDeclaredField("mScroller");
                mScroller = new FixedSpeedScroller(getContext(), new LinearOutSlowInInterpolator());
                mScroller.setDuration(duration);
                scroller.setAccessible(true);
                scroller.set(this, mScroller);
            } else {
                mScroller.setDuration(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Clearing mFirstLayout makes the setCurrentItem calls below behave as if the pager
            // had already been laid out.
            Field first = ViewPager.class.getDeclaredField("mFirstLayout");
            first.setAccessible(true);
            first.set(this, false);
            if (!mAutoLoop || this.getAdapter() == null)
                return;
            this.getAdapter().notifyDataSetChanged();
            // The net position is unchanged. With 5 pages, current 4 jumps to 0 and back to 4;
            // current 2 goes to 3 and back to 2.
            int current = this.getCurrentItem();
            if (current + 1 >= this.getAdapter().getCount())
                this.setCurrentItem(0);
            else
                this.setCurrentItem(current + 1);
            this.setCurrentItem(current);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to its pager.
     */
    class FixedSpeedScroller extends Scroller {
        public int mDuration = 600;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is discarded, so every scroll, including those with durations
            // ViewPager computes itself, lasts mDuration ms.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * setSpeed compares against this to skip durations that are already set.
         */
        public int getmDuration() {
            return mDuration;
        }

        public void setDuration(int mDuration) {
            this.mDuration = mDuration;
        }

    }

}
