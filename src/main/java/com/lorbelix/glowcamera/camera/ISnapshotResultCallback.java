/*
 * Receives a snapshot bitmap, or null when VideoCamera stops before one is delivered.
 */
package com.lorbelix.glowcamera.camera;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface ISnapshotResultCallback {

    void onSnapshotResult(@Nullable Bitmap bitmap);
}
