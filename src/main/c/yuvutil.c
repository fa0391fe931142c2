/*
 * Native library "yuvutil" that camera/YuvUtil loads. Only YUVToBitmap is implemented: it turns
 * an NV21 or YV12 camera frame into ARGB pixels (BT.601), rotated clockwise by the given degrees
 * and then mirrored left-right when asked, and writes them into the Bitmap with setPixels.
 */
#include <jni.h>
#include <stdint.h>

#define COLOR_FORMAT_YUV420_YV12 1
#define COLOR_FORMAT_YUV420_NV21 3
#define ALIGN16(x) (((x) + 15) & ~15)

static uint8_t clamp255(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : (uint8_t) v);
}

JNIEXPORT jboolean JNICALL
Java_com_lorbelix_glowcamera_camera_YuvUtil_YUVToBitmap(JNIEnv *env, jclass clazz, jbyteArray src,
                                                         jint format, jint width, jint height,
                                                         jobject dst, jint degrees, jboolean mirror) {
    if (src == NULL || dst == NULL || width <= 0 || height <= 0 || (width & 1) || (height & 1))
        return JNI_FALSE;
    degrees = ((degrees % 360) + 360) % 360;
    if (degrees % 90 != 0)
        return JNI_FALSE;

    /* plane layout: NV21 is Y then interleaved V/U; YV12 is Y then V then U, with Android's
     * 16-aligned strides */
    int yStride = width, cStride, vOffset, uOffset, cStep;
    if (format == COLOR_FORMAT_YUV420_NV21) {
        cStride = width;
        vOffset = width * height;
        uOffset = vOffset + 1;
        cStep = 2;
    } else if (format == COLOR_FORMAT_YUV420_YV12) {
        yStride = ALIGN16(width);
        cStride = ALIGN16(yStride / 2);
        vOffset = yStride * height;
        uOffset = vOffset + cStride * height / 2;
        cStep = 1;
    } else {
        return JNI_FALSE;
    }
    jsize needed = format == COLOR_FORMAT_YUV420_NV21 ? width * height * 3 / 2 : uOffset + cStride * height / 2;
    if ((*env)->GetArrayLength(env, src) < needed)
        return JNI_FALSE;

    int outW = (degrees == 90 || degrees == 270) ? height : width;
    int outH = (degrees == 90 || degrees == 270) ? width : height;
    jclass bitmapClass = (*env)->GetObjectClass(env, dst);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || setPixels == NULL)
        return JNI_FALSE;
    if ((*env)->CallIntMethod(env, dst, getWidth) != outW || (*env)->CallIntMethod(env, dst, getHeight) != outH)
        return JNI_FALSE;

    jintArray pixels = (*env)->NewIntArray(env, outW * outH);
    if (pixels == NULL)
        return JNI_FALSE;
    jint *out = (*env)->GetIntArrayElements(env, pixels, NULL);
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    const uint8_t *yuv = (const uint8_t *) in;

    for (int oy = 0; oy < outH; oy++) {
        for (int ox = 0; ox < outW; ox++) {
            int mx = mirror ? outW - 1 - ox : ox;
            int sx, sy;
            switch (degrees) {
                case 90:  sx = oy;              sy = height - 1 - mx; break;
                case 180: sx = width - 1 - mx;  sy = height - 1 - oy; break;
                case 270: sx = width - 1 - oy;  sy = mx;              break;
                default:  sx = mx;              sy = oy;              break;
            }
            int c = (sy / 2) * cStride + (sx / 2) * cStep;
            int y = yuv[sy * yStride + sx] - 16;
            int v = yuv[vOffset + c] - 128;
            int u = yuv[uOffset + c] - 128;
            if (y < 0) y = 0;
            int r = (1192 * y + 1634 * v) >> 10;
            int g = (1192 * y - 833 * v - 400 * u) >> 10;
            int b = (1192 * y + 2066 * u) >> 10;
            out[oy * outW + ox] = (jint) (0xFF000000u | (clamp255(r) << 16) | (clamp255(g) << 8) | clamp255(b));
        }
    }

    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, out, 0);
    (*env)->CallVoidMethod(env, dst, setPixels, pixels, 0, outW, 0, 0, outW, outH);
    (*env)->DeleteLocalRef(env, pixels);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    return JNI_TRUE;
}
