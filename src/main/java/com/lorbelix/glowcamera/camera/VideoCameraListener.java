/*
 * Receives a VideoCamera's status changes, and its errors with a code and the last exception.
 */
package com.lorbelix.glowcamera.camera;

public interface VideoCameraListener {
    void onStatusChanged(final com.lorbelix.glowcamera.camera.VideoCamera camera, int status);
    void onError(com.lorbelix.glowcamera.camera.VideoCamera camera, int errCode, Exception lastException);
}
