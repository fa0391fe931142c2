/*
 * Java bindings to native YUV and RGBA conversion routines in the yuvutil library, loaded when the
 * class initializes. Each converter takes the source dimensions, a destination, a rotation in
 * degrees and a mirror flag, and returns a boolean from native code. The YUV methods take their
 * source layout from one of the four COLOR_FORMAT constants.
 */
package com.lorbelix.glowcamera.camera;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class YuvUtil {

    static {
        // If the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and
        // class initialization fails, so none of the methods can be used.
        System.loadLibrary("yuvutil");
    }

    /**
     * SOURCE retention means only tools check the allowed values; at runtime any int is passed
     * through.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({COLOR_FORMAT_YUV420_YV12, COLOR_FORMAT_YUV420_I420, COLOR_FORMAT_YUV420_NV21, COLOR_FORMAT_YUV420_NV12})
    public @interface YUVColorFormat {
    }

    public static final int COLOR_FORMAT_YUV420_YV12 = 1;
    public static final int COLOR_FORMAT_YUV420_I420 = 2;
    public static final int COLOR_FORMAT_YUV420_NV21 = 3;
    public static final int COLOR_FORMAT_YUV420_NV12 = 4;

    public native static boolean YUVToRGBA(byte[] src, int width, int height,
                                           @YUVColorFormat int format, byte[] dst, int degrees, boolean mirror);

    public native static boolean YUVToAYUV8888(byte[] src, int width, int height,
                                               @YUVColorFormat int format, byte[] dst, int degrees, boolean mirror);

    public native static boolean YUVToRGBAWithDirectBuffer(byte[] src, int width, int height,
                                                           @YUVColorFormat int format, ByteBuffer dst, int degrees, boolean mirror);

    /**
     * The argument order differs from YUVToRGBA: the format comes before width and height here.
     */
    public native static boolean YUVToBitmap(byte[] src, @YUVColorFormat int format, int width, int height,
                                             Bitmap dst, int degrees, boolean mirror);

    public native static boolean RGBAToBitmap(byte[] src, int width, int height, Bitmap dst, int degrees, boolean mirror);

    public native static boolean RGBAToBitmapWithDirectBuffer(ByteBuffer src, int width, int height, Bitmap dst, int degrees, boolean mirror);

    /**
     * The format here is a plain int without the YUVColorFormat annotation, so tools do not check
     * it.
     */
    public native static boolean flipYUV(byte[] src, byte[] dst, int width, int height, int format, boolean flipHorizontal, boolean flipVertical);
}
