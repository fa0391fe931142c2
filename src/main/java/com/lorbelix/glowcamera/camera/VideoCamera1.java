/*
 * Runs an Android camera through the android.hardware.Camera API as a VideoCamera, choosing the
 * device, preview size, frame rate and pixel format, and turning preview frames into snapshot
 * bitmaps. The constructor scans the cameras once and records the id and sensor orientation for
 * each facing. onStart opens the camera for mCameraFacing, picks settings from the expected size,
 * frame rate and format list, and applies the stored flash, white balance and focus modes. It then
 * sends preview either to a valid SurfaceView surface or to an offscreen SurfaceTexture, and
 * starts the preview. The public mode setters store their value and also apply it to an open
 * camera, so the values hold across restarts. onStop and onSwitchCamera release the device, and
 * onPreviewFrame answers one pending snapshot request per frame using YuvUtil.
 */
package com.lorbelix.glowcamera.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * The object registers itself as the preview callback and error callback of each camera it opens;
 * its onFrameAvailable does nothing.
 */
public class VideoCamera1 extends VideoCamera implements Camera.PreviewCallback, Camera.ErrorCallback,
        SurfaceTexture.OnFrameAvailableListener {

    private final static String TAG = "VideoCamera";

    /**
     * Assigned as soon as Camera.open succeeds and nulled by onStop and onSwitchCamera;
     * onPreviewFrame compares incoming frames against it.
     */
    private Camera mCamera;
    /**
     * Created lazily with texture name 0 as the offscreen preview target; onStop releases it and
     * nulls it, so the next onStart makes a new one, while onSwitchCamera reuses it.
     */
    private SurfaceTexture mSurfaceTexture;
    private SurfaceView mSurfaceView;
    /**
     * Kept so that setSurfaceView can remove it from the previous view's holder before another
     * view is attached.
     */
    private SurfaceHolder.Callback mSurfaceCallback;

    /**
     * Stays -1 when no camera of that facing is found; onStart then returns
     * CameraError_CameraNotFound instead of opening a camera.
     */
    private int mFrontCameraId = -1;
    private int mBackCameraId = -1;
    /**
     * Copied from CameraInfo.orientation in fetchCamera; onStart copies the one for the chosen
     * facing into mCameraOrientation.
     */
    private int mFrontCameraOrientation = 0;
    private int mBackCameraOrientation = 0;

    /**
     * Set by the public setters even when no camera is open; onStart applies all three to every
     * camera it opens.
     */
    private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private String mWhiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    private String mFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;

    public Camera getmCamera() {
        return mCamera;
    }

    /**
     * Cameras are enumerated only here, so the ids stay fixed for the life of the object.
     */
    public VideoCamera1() {
        fetchCamera();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public Camera.Parameters getCurrentCameraParameters(){
        if(mCamera!=null){
            return  mCamera.getParameters();
        }else {
            return null;
        }
    }

    @Override
    public VideoCamera setWhiteBalance(String whiteBalance) {
        this.mWhiteBalance = whiteBalance;
        setWhiteBalance(null, whiteBalance);
        return this;
    }

    @Override
    public String getWhiteBalance() {
        return mWhiteBalance;
    }

    @Override
    public VideoCamera setFocusMode(String focusMode) {
        this.mFocusMode = focusMode;
        setFocusMode(null, focusMode);
        return this;
    }

    @Override
    public String getFocusMode() {
        return mFocusMode;
    }

    @Override
    public VideoCamera setFlashMode(String mode) {
        this.mFlashMode = mode;
        setFlashMode(null, mode);
        return this;
    }

    @Override
    public String getFlashMode() {
        return mFlashMode;
    }

    /**
     * Only an open camera whose status is not STATUS_STOP is retargeted. A null view moves the
     * preview back to the offscreen texture. A new view gets a holder callback that moves the
     * preview onto the view's surface when it is created and back to the texture when it is
     * destroyed.
     */
    public void setSurfaceView(SurfaceView view) {
        if (mSurfaceView != null)
            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
        if (view == null) {
            mSurfaceView = null;

            if (mCamera != null && getStatus() != STATUS_STOP) {
                try {
                    mCamera.setPreviewTexture(mSurfaceTexture);
                } catch (Exception e) {
                }
            }
        } else {
            mSurfaceView = view;
            mSurfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (mCamera != null && getStatus() != STATUS_STOP) {
                        try {
                            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                            // The size passed to a ResizeableSurfaceView is swapped at ROTATION_0:
                            // a 1280x720 preview gives setCameraPreviewSize(720, 1280) there and
                            // (1280, 720) at any other rotation.
                            if (mSurfaceView instanceof ResizeableSurfaceView) {
                                if (mDisplayOrientation != ROTATION_0) {
                                    ((ResizeableSurfaceView) mSurfaceView).setCameraPreviewSize(getRealPreviewSize().width, getRealPreviewSize().height);
                                } else {
                                    ((ResizeableSurfaceView) mSurfaceView).setCameraPreviewSize(getRealPreviewSize().height, getRealPreviewSize().width);
                                }
                            }
                        } catch (Exception e) {
                            fireError(CameraErrorCode.CameraError_SetSurfaceTextureFailed, e);
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Moving the preview to the offscreen texture lets it keep running after the
                    // view's surface is gone.
                    if (mCamera != null && getStatus() != STATUS_STOP) {
                        try {
                            mCamera.setPreviewTexture(mSurfaceTexture);
                        } catch (Exception e) {
                        }
                    }
                }
            };
            mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        }
    }


    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Returns a CameraErrorCode. Each failing step returns its own code, and most also store the
     * exception in mLastException.
     */
    @Override
    protected int onStart() {
        int cameraId = -1;
        // mCameraOrientation is set before the id check, so it follows the requested facing even
        // when that camera is missing.
        if (this.mCameraFacing == CAMERA_FACING_FRONT) {
            cameraId = mFrontCameraId;
            mCameraOrientation = this.mFrontCameraOrientation;
        } else {
            cameraId = mBackCameraId;
            mCameraOrientation = this.mBackCameraOrientation;
        }

        if (cameraId < 0)
            return CameraErrorCode.CameraError_CameraNotFound;
        Camera camera;
        Camera.Parameters mParameters;

        try {
            camera = Camera.open(cameraId);
            mCamera = camera;
            mParameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            mLastException = e;
            return CameraErrorCode.CameraError_OpenCameraFailed;
        }

        //根据期望的预览尺寸信息计算匹配的预览尺寸
        mCaptureSizeInfo = searchMatchPreviewSize(mParameters);

        // A width of 0 means searchMatchPreviewSize found no candidate, so the camera's current
        // preview size is used; for 640x480 that gives whProportion 1.3333.
        if (mCaptureSizeInfo.width == 0) {
            Camera.Size size = mParameters.getPreviewSize();
            mCaptureSizeInfo.whProportion = (float) size.width / size.height;
            mCaptureSizeInfo.height = size.height;
            mCaptureSizeInfo.width = size.width;
        }

        mParameters.setPreviewSize(mCaptureSizeInfo.width, mCaptureSizeInfo.height);

        // The requested rate is applied only if it is listed exactly. Otherwise mRealFrameRate
        // reports the camera's current rate: asking for 25 on a camera listing 15, 24 and 30 keeps
        // the current rate.
        if (mParameters.getSupportedPreviewFrameRates().indexOf(mFrameRate) == -1) {
            mRealFrameRate = mParameters.getPreviewFrameRate();
        } else {
            mRealFrameRate = mFrameRate;
            mParameters.setPreviewFrameRate(mRealFrameRate);
        }

        // CameraImageInfo is built after mCameraOrientation and mCaptureSizeInfo are set above, so
        // the display rotation reflects the chosen camera.
        CameraImageInfo imageInfo = CameraImageInfo.fromCamera(this);
        camera.setDisplayOrientation(imageInfo.surfaceViewRotation);

        List<Integer> supportFormats = mParameters.getSupportedPreviewFormats();
        boolean searchMatchFormat = false;
        // Formats are tried in the order of mImageFormats, and the first one the camera lists is
        // used, so that order is the preference order.
        for (int format : mImageFormats) {
            if (supportFormats.indexOf(format) != -1) {
                mCaptureImageFormat = format;
                searchMatchFormat = true;
                break;
            }
        }

        if (!searchMatchFormat)
            return CameraErrorCode.CameraError_VideoFormatNotSupported;

        mParameters.setPreviewFormat(mCaptureImageFormat);

        // The stored modes go into the same parameters object, so a single setParameters call
        // applies everything, and any rejection is reported as CameraError_ParameterInvalid.
        setFlashMode(mParameters, mFlashMode);
        setWhiteBalance(mParameters, mWhiteBalance);
        setFocusMode(mParameters, mFocusMode);

        try {
            camera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
            mLastException = e;
            return CameraErrorCode.CameraError_ParameterInvalid;
        }

        int bpp = ImageFormat.getBitsPerPixel(mParameters.getPreviewFormat());
        int bits = mCaptureSizeInfo.height * mCaptureSizeInfo.width * bpp;
        int bytes = bits / 8;
        int remain = bits % 8;

        try {
            camera.setPreviewCallback(this);
        } catch (Exception e) {
            mLastException = e;
            return CameraErrorCode.CameraError_SetCameraCacheError;
        }

        // Always present before the preview starts, since it is the fallback target here and in
        // the surface callbacks.
        if (mSurfaceTexture == null)
            mSurfaceTexture = new SurfaceTexture(0);

        try {
            // The view is used only when its surface exists and is valid; otherwise the preview
            // goes to the texture until surfaceCreated moves it.
            if (mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null
                    && mSurfaceView.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(mSurfaceView.getHolder());

                if (mSurfaceView instanceof ResizeableSurfaceView) {
                    // The resize is posted to the main thread because it changes a view.
                    GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mDisplayOrientation != ROTATION_0)
                                ((ResizeableSurfaceView) mSurfaceView).setCameraPreviewSize(getRealPreviewSize().width,
                                        getRealPreviewSize().height);
                            else
                                ((ResizeableSurfaceView) mSurfaceView).setCameraPreviewSize(getRealPreviewSize().height,
                                        getRealPreviewSize().width);
                        }
                    });
                }
            } else
                camera.setPreviewTexture(mSurfaceTexture);
        } catch (Exception e) {
            mLastException = e;
            return CameraErrorCode.CameraError_SetSurfaceTextureFailed;
        }

        try {
            // The error callback is registered just before startPreview, so device errors from
            // this point reach onError, which stops the camera.
            camera.setErrorCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            mLastException = e;
            return CameraErrorCode.CameraError_StartPreviewFailed;
        }

        // Status is set to STATUS_CAPTURING only after every step succeeded.
        setStatus(STATUS_CAPTURING);
        return CameraErrorCode.NoError;
    }

    /**
     * Each teardown step swallows its exceptions, so release is still attempted after a failed
     * stopPreview. The texture is released and nulled here so that no stale one is reused.
     */
    @Override
    protected void onStop() {
        Camera camera = mCamera;
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.setPreviewTexture(null);
            } catch (Exception e) {
            }

            try {
                camera.release();
            } catch (Exception e) {
            }

            camera.setErrorCallback(null);
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        mCamera = null;
    }

    /**
     * Releases only the device, keeping the SurfaceTexture, then reopens through onStart. onStart
     * reads mCameraFacing, so the facing must already hold the new value.
     */
    @Override
    protected int onSwitchCamera() {
        Camera camera = mCamera;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            mCamera = null;
        }

        cleanLastException();

        return onStart();
    }

    /**
     * Cameras whose info query throws are skipped, and facings other than front and back are
     * ignored. If several cameras share a facing, the last index wins.
     */
    private void fetchCamera() {
        int cameraNum = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraNum; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mBackCameraId = i;
                mBackCameraOrientation = info.orientation;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = i;
                mFrontCameraOrientation = info.orientation;
            }
        }
    }

    /**
     * With an expected size of 1280x720 (ratio 1.7778), a 960x720 candidate (ratio 1.3333) is
     * rejected and 1280x720 (difference 0) is chosen. Because the comparison is strict, the
     * earliest of several equally close sizes is kept.
     */
    private VideoSizeInfo searchMatchPreviewSize(Camera.Parameters parameters) {
        //先按高度筛选出接近的尺寸，再从中选择比例最接近的
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        VideoSizeInfo matchVideoSizeInfo = getExpectPreviewSizeInfo();
        List<Camera.Size> sameHeightSupportPreviewSizes = new ArrayList<>(50);
        for (Camera.Size size : previewSizes) {
            // The band is strict: an expected height of 720 admits heights 621 to 819.
            if (Math.abs(size.height - matchVideoSizeInfo.height) < 100) {
                sameHeightSupportPreviewSizes.add(size);
            }
        }

        VideoSizeInfo sizeInfo = new VideoSizeInfo();
        // The starting ratio is 0, so any candidate within 0.05 can replace it.
        sizeInfo.whProportion = 0.0f;
        for (Camera.Size item : sameHeightSupportPreviewSizes) {
            float itemWhProportion = item.width / (float) item.height;
            float lastDiff, newDiff;
            lastDiff = Math.abs(matchVideoSizeInfo.whProportion - sizeInfo.whProportion);
            newDiff = Math.abs(matchVideoSizeInfo.whProportion - itemWhProportion);
            // When no size is within 0.05, width stays 0, which sends onStart to the fallback
            // size.
            if (newDiff < lastDiff && newDiff < 0.05) {
                sizeInfo.whProportion = itemWhProportion;
                sizeInfo.height = item.height;
                sizeInfo.width = item.width;
            }
        }

        return sizeInfo;
    }

    /**
     * A non-null parameters object is only changed here and applied by the caller; null applies
     * the change to the open camera right away, and does nothing if no camera is open. A mode the
     * camera does not list, or any mode on a camera without flash, is left unset.
     */
    private void setFlashMode(Camera.Parameters parameters, String _mode) {
        if (parameters != null) {
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(_mode))
                parameters.setFlashMode(_mode);
        } else {
            Camera camera = mCamera;
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                setFlashMode(params, _mode);
                camera.setParameters(params);
            }
        }
    }

    /**
     * Returns false when no camera is open or the camera refuses the mode.
     */
    public boolean setFlashModeType(String type) {
        try {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(type);
            mCamera.setParameters(params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike flash and focus, white balance is set without checking the supported list, in both
     * branches.
     */
    private void setWhiteBalance(Camera.Parameters parameters, String _mode) {
        if (parameters != null)
            parameters.setWhiteBalance(_mode);
        else {
            Camera camera = mCamera;
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setWhiteBalance(_mode);
                camera.setParameters(params);
            }
        }
    }

    /**
     * In the null branch setParameters still runs when the mode is not supported, reapplying the
     * parameters unchanged.
     */
    private void setFocusMode(Camera.Parameters parameters, String _mode) {
        if (parameters != null) {
            if (parameters.getSupportedFocusModes().contains(_mode))
                parameters.setFocusMode(_mode);
        } else {
            Camera camera = mCamera;
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                if (params.getSupportedFocusModes().contains(_mode))
                    params.setFocusMode(_mode);
                camera.setParameters(params);
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames from any camera other than the current one, such as one released during a switch,
        // are dropped.
        if (camera != mCamera || camera == null)
            return;

        // A snapshot request is served once: the first frame after it is set fills the bitmap, and
        // the field is then cleared.
        if (mSnapshotCallback != null) {
            final ISnapshotResultCallback callback = mSnapshotCallback;
            final CameraImageInfo cameraImageInfo = CameraImageInfo.fromCamera(this);

            int bitmapWidth, bitmapHeight;
            // For any non-zero rotation the bitmap's dimensions are swapped: a 1280x720 preview
            // rotated 90 gives a 720x1280 bitmap.
            if (cameraImageInfo.frameRotation == 0) {
                bitmapWidth = getRealPreviewSize().width;
                bitmapHeight = getRealPreviewSize().height;
            } else {
                bitmapWidth = getRealPreviewSize().height;
                bitmapHeight = getRealPreviewSize().width;
            }

            final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            int imageFormat = getCurrentImageFormat();
            // Only YV12 and NV21 are converted; for any other format the new bitmap is delivered
            // as created.
            switch (imageFormat) {
                case ImageFormat.YV12:
                    // The size passed is the unrotated preview size, and the mirror flag is set
                    // when either flip flag is set.
                    YuvUtil.YUVToBitmap(data, YuvUtil.COLOR_FORMAT_YUV420_YV12, getRealPreviewSize().width,
                            getRealPreviewSize().height, bitmap, cameraImageInfo.frameRotation,
                            cameraImageInfo.isFlipHorizontal | cameraImageInfo.isFlipVertical);
                    break;

                case ImageFormat.NV21:
                    YuvUtil.YUVToBitmap(data, YuvUtil.COLOR_FORMAT_YUV420_NV21, getRealPreviewSize().width,
                            getRealPreviewSize().height, bitmap, cameraImageInfo.frameRotation,
                            cameraImageInfo.isFlipHorizontal | cameraImageInfo.isFlipVertical);
                    break;
            }

            // The callback and bitmap are captured in final locals, so clearing mSnapshotCallback
            // below does not affect the posted delivery.
            GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSnapshotResult(bitmap);
                }
            });

            mSnapshotCallback = null;
        }
    }

    /**
     * Any camera error is reported as CameraError_CaptureVideoError and stops the camera.
     */
    @Override
    public void onError(int error, Camera camera) {
        fireError(CameraErrorCode.CameraError_CaptureVideoError, new CameraErrorException(error));
        stop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    /**
     * No listener is registered on mSurfaceTexture in this class; onStop only clears it.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }
}
