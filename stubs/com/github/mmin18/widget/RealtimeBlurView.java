package com.github.mmin18.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.lorbelix.glowcamera.R;

/**
 * Stand-in for mmin18's RealtimeBlurView (com.github.mmin18.widget), which no registry serves:
 * a view that draws its overlay colour (attribute realtimeOverlayColor) over what lies behind it.
 * The blur itself is rendering and is not rebuilt.
 */
public class RealtimeBlurView extends View {

    private final int overlayColor;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RealtimeBlurView);
        overlayColor = a.getColor(R.styleable.RealtimeBlurView_realtimeOverlayColor, 0xAAFFFFFF);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(overlayColor);
    }
}
