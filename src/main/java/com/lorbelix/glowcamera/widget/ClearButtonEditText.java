/*
 * Shows a clear icon in the right compound-drawable slot of an editable text field, and empties
 * the text when a touch is released over that icon. init loads the icon, gives it its intrinsic
 * bounds, sets a 5dp gap between text and icon, and shows it. setClearButtonVisibility changes
 * only the right slot and keeps the other three drawables. onTouchEvent checks the release
 * position against the right-hand padding strip, then always passes the event on to the base
 * class.
 */
package com.lorbelix.glowcamera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.utils.Dimension;

public class ClearButtonEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearButtonEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearButtonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearButtonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        mClearDrawable = getResources().getDrawable(R.drawable.ic_clear_button);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds must be set before the icon is shown.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        setCompoundDrawablePadding(Dimension.dip2px(5.0F, context));
        setClearButtonVisibility(true);
    }

    protected void setClearButtonVisibility(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Slots 0 to 3 are left, top, right and bottom. The drawables are reset only when the
        // visibility actually changes, which avoids a needless relayout.
        if ((drawables[2] != null) != visible) {
            drawables[2] = visible ? mClearDrawable : null;
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            if (drawables[2] != null) {
                // touch released over the clear button area (with a 10px tolerance)
                boolean touchable = event.getX() > getWidth() - getTotalPaddingRight() - 10 && event.getX() <
                        getWidth() - getPaddingRight() + 10;
                // getTotalPaddingRight includes the icon and the compound padding. For example,
                // with width 300, padding 8, a 5px gap and a 24px icon, a hit needs 253 < x < 302.
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // Clearing does not consume the event, so the field still gets its normal focus and cursor
        // handling.
        return super.onTouchEvent(event);
    }
}
