/*
 * Enlarges the whole view by a pinch gesture, clamping the running scale and applying it as the
 * view's X and Y scale.
 */
package com.lorbelix.glowcamera.activity.face.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * A TextureView that a two-finger pinch zooms, between its own size and five times it.
 */
public class ScalingTextureView extends TextureView {
    private static final float MAX_SCALE = 5f;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Running zoom factor, kept between 1 and MAX_SCALE and carried from one pinch to the next.
     */
    private float mScale = 1f;

    public ScalingTextureView(Context context) {
        this(context, null);
    }

    public ScalingTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale 4 with a pinch factor of 1.5 gives 6, clamped to 5; scale 1 with a factor
                // of 0.8 gives 0.8, raised back to 1.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    /**
     * Not the View's onTouchEvent, so zoom works only when a caller forwards touches here.
     */
    public boolean onTouch(MotionEvent event) {
        return mScaleDetector.onTouchEvent(event);
    }
}
