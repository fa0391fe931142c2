/*
 * Turns animation progress into a fading wobble rather than a straight line. The output swings
 * around zero with amplitude 0.4·(1−v), and it reaches 0 when v hits 1.
 */
package com.lorbelix.glowcamera.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class SpringInterpolator extends LinearInterpolator {
    private float mTimes = 0.4f;

    public SpringInterpolator() {
        super();
    }

    public SpringInterpolator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(int times) {
        // With times = n, the sine argument becomes f²·2π·n, which gives n full cycles over the
        // run. The default of 0.4 matches times = 2.5.
        mTimes = 1.0f / times;
    }

    @Override
    public float getInterpolation(float v) {
        float f = 1.0f - v;
        return (float) Math.sin((f * f * Math.PI * 2.0d) / mTimes) * (f * 0.4f);
    }
}
