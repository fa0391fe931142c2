/*
 * Computes relative luminance from an ARGB int and ignores alpha: each channel is scaled to 0..1
 * and linearised, then the channels are summed with weights 0.2126, 0.7152 and 0.0722.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtil {

    /**
     * Relative luminance of the colour, from 0 (black) to 1 (white).
     */
    public static double luminance(int color) {
        return 0.2126 * linear(Color.red(color)) + 0.7152 * linear(Color.green(color)) + 0.0722 * linear(Color.blue(color));
    }

    private static double linear(int channel) {
        double c = channel / 255.0;
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
