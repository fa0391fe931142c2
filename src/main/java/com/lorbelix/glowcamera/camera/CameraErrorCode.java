/*
 * Error codes for camera failures, each a negative int in the -2101 to -2113 block that lies
 * between the start and min bounds declared here. Extending CommonErrorCode lets callers compare
 * results against NoError through this interface.
 */
package com.lorbelix.glowcamera.camera;

public interface CameraErrorCode extends CommonErrorCode {

    int CAMERA_ERROR_START_VALUE = -2100;
    int CAMERA_ERROR_MIN_VALUE = -2199;

    /**
     * VideoCamera compares the codes returned by onStart and onSwitchCamera against NoError.
     */
    int CameraError_NoSetGLSurfaceView          = -2101;
    int CameraError_NoSetRenderer               = -2102;
    int CameraError_CameraNotFound              = -2103;
    int CameraError_OpenCameraFailed            = -2104;
    int CameraError_FrameFateNotSupported       = -2105;
    int CameraError_VideoSizeNotSupported       = -2106;
    int CameraError_VideoFormatNotSupported     = -2107;
    int CameraError_SetSurfaceTextureFailed     = -2108;
    int CameraError_StartPreviewFailed          = -2109;
    int CameraError_CaptureVideoError           = -2110;
    int CameraError_SetCameraCacheError         = -2111;
    int CameraError_ParameterInvalid            = -2112;
    int CameraError_StopCameraFailed            = -2113;

}
