/*
 * Filters horizontal drags before ViewPager sees them: each move is measured from the x of the
 * last ACTION_DOWN, and moves in a blocked direction are swallowed.
 */
package com.lorbelix.glowcamera.foundation.widget.cycleround;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ImageCycleView's pager. setCanGoLeft(false) stops swipes to the left (towards the next page),
 * setCanGoRight(false) swipes to the right (back to the previous page); setCurrentItem still
 * moves either way.
 */
public class AutoScrollViewPager extends ViewPager {

    private boolean canGoLeft = true;
    private boolean canGoRight = true;
    private float downX;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanGoLeft(boolean canGoLeft) {
        this.canGoLeft = canGoLeft;
    }

    public void setCanGoRight(boolean canGoRight) {
        this.canGoRight = canGoRight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting a refused move keeps child views from getting it, and onTouchEvent then
        // drops it instead of passing it to ViewPager, so the page does not drag.
        return !isSwipeAllowed(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeAllowed(ev) && super.onTouchEvent(ev);
    }

    private boolean isSwipeAllowed(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // Example: a down at x=300 and a move to 250 give dx=-50, which is refused when
            // canGoLeft is false; a dx of 0 is always allowed.
            return !(dx < 0 && !canGoLeft) && !(dx > 0 && !canGoRight);
        }
        return true;
    }
}
