/*
 * Checked exception that carries one integer error code, read back through getCode, under a fixed
 * message.
 */
package com.lorbelix.glowcamera.camera;

public class CameraErrorException extends Exception {
    private int mErrorCode;

    public CameraErrorException(int errorCode) {
        super("Camera Error");
        mErrorCode = errorCode;
    }

    public int getCode() {
        return mErrorCode;
    }
}
