/*
 * Describes how camera frames should be drawn, built by fromCamera from a VideoCamera's current
 * facing, mirror flag, real preview frame rate and rotation. Rotations are in degrees, while the
 * display orientation it reads is an index from 0 to 3.
 */
package com.lorbelix.glowcamera.camera;

public class CameraImageInfo {
    public int frameRate;
    public int surfaceViewRotation;
    public int frameRotation;
    public int facing;
    public boolean isFrontMirror;
    public boolean isFlipHorizontal;
    public boolean isFlipVertical;


    public static CameraImageInfo fromCamera(VideoCamera videoCamera) {
        CameraImageInfo image = new CameraImageInfo();
        image.facing = videoCamera.getCameraFacing();
        image.isFrontMirror = videoCamera.isFrontMirror();
        image.isFlipHorizontal = false;
        image.isFlipVertical = false;
        image.frameRate = videoCamera.getPreviewFrameRate();
        int cameraOrientation = videoCamera.getCameraOrientation();


        if (image.facing == VideoCamera.CAMERA_FACING_FRONT) {
            if (image.isFrontMirror) {
                image.isFlipHorizontal = true;
            }
            // The display index is scaled to degrees. For a front camera at 270 with ROTATION_90
            // (1), (270 + 90) % 360 gives 0, and the view rotation (360 - 0) % 360 is also 0.
            image.frameRotation = (cameraOrientation + (videoCamera.getDisplayOrientation() * 90)) % 360;
            image.surfaceViewRotation = (360 - image.frameRotation) % 360;
        } else {
            // 相机后置的时候，计算preview相对于原数据的顺时针角度
            image.frameRotation = (cameraOrientation - (videoCamera.getDisplayOrientation() * 90) + 360 ) % 360;
            // For a back camera at 90 with ROTATION_90, (90 - 90 + 360) % 360 gives 0. The +360
            // keeps the sum non-negative, and the view rotation is the same value.
            image.surfaceViewRotation = image.frameRotation;
        }


        return image;
    }
}
