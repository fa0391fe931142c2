/*
 * Converts dp to whole pixels through the display density, adding 0.5 before truncating: 3 dp at
 * density 1.5 gives 5.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Dimension {

    public static int dip2px(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
