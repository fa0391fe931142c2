/*
 * Zero means success, and the other values bound the negative error ranges.
 */
package com.lorbelix.glowcamera.camera;

public interface CommonErrorCode {
    int NoError = 0;

    int COMMON_ERROR_START_VALUE = -1;
    int COMMON_ERROR_COMMON_END_VALUE = -2000;
    int COMMON_ERROR_END_VALUE = -9999;

}
