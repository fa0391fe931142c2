/*
 * Abstract camera base that does its work on a dedicated capture thread with its own Looper;
 * subclasses supply onStart, onStop, onSwitchCamera and the parameter accessors. start spawns that
 * thread, which under the object's lock moves from STOP to PREPARE, builds mCaptureHandler and
 * calls onStart. stop, switchCamera and setDisplayOrientation post messages to that handler, and
 * handleMessage processes them on the capture thread. innerStop tears down, resets negotiated
 * values, answers any pending snapshot with null and returns to STOP. Status changes and errors
 * reach the listener on the main thread through GlobalThreadQueue.
 */
package com.lorbelix.glowcamera.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.IntDef;

import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 摄像机操作类
 *
 * 持有独立的线程进行摄像机的操作
 */
public abstract class VideoCamera implements Handler.Callback {

    private static final String TAG = "VideoCamera";

    public static final int VIDEO_SIZE_480P = 0;
    public static final int VIDEO_SIZE_540P = 1; // 16 vs 9
    public static final int VIDEO_SIZE_720P = 2;
    public static final int VIDEO_SIZE_1080P = 3;
    public static final int VIDEO_SIZE_16_VS_9 = 4;
    public static final int VIDEO_SIZE_4_VS_3 = 5;
    public static final int VIDEO_SIZE_1_VS_1 = 6;

    @IntDef({VIDEO_SIZE_480P, VIDEO_SIZE_540P, VIDEO_SIZE_720P, VIDEO_SIZE_1080P, VIDEO_SIZE_16_VS_9, VIDEO_SIZE_4_VS_3, VIDEO_SIZE_1_VS_1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSize {

    }

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    @IntDef({CAMERA_FACING_BACK, CAMERA_FACING_FRONT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraFacing {

    }

    /**
     * start moves the status from STOP to PREPARE and innerStop returns it to STOP. A camera
     * switch is processed only in CAPTURING.
     */
    public static final int STATUS_STOP = 0;
    public static final int STATUS_PREPARE = 1;
    public static final int STATUS_CAPTURING = 2;

    @IntDef({STATUS_STOP, STATUS_PREPARE, STATUS_CAPTURING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoCameraStatus {

    }

    /**
     * These are indices, not degrees; CameraImageInfo multiplies them by 90.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    @IntDef({ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {


    }

    /**
     * Message ids posted to mCaptureHandler and dispatched in handleMessage.
     */
    protected static final int MSG_SWITCH_CAMERA = 1;
    protected static final int MSG_STOP = 2;
    protected static final int MSG_ORIENTATION_CHANGED = 3;
    protected static final int MSG_OUTPUT_SIZE_CHANGED = 4;
    protected static final int MSG_RENDERER_CHANGED = 5;


    /**
     * Cleared before onStart and passed along with any error code that onStart or onSwitchCamera
     * returns, so it may be null.
     */
    protected Exception mLastException;

    /**
     * Set on the capture thread in start and nulled by innerStop. The posting methods use null to
     * mean no capture thread is running.
     */
    protected Handler mCaptureHandler;
    private Looper mCaptureLooper;
    private Thread mCaptureThread;

    private VideoCameraListener mListener;

    /**
     * At most one pending request, enforced by snapshot(). innerStop answers it with null and
     * clears it.
     */
    protected ISnapshotResultCallback mSnapshotCallback;
    /**
     * 获取摄像头的角度
     */
    protected int mCameraOrientation = 0;

    /**
     * 图片格式
     */
    protected int[] mImageFormats = new int[] {
            ImageFormat.NV21
    };
    /**
     * 图片格式
     */
    protected int mCaptureImageFormat = 0;

    /**
     * 期望预览图的大小
     */
    private int mExpectPreviewSize = VIDEO_SIZE_720P;

    /**
     * 期望帧率
     */
    protected int mFrameRate = 15;

    /**
     * 真实帧率
     */
    protected int mRealFrameRate = 0;

    /**
     * 摄像机的朝向
     */
    public int mCameraFacing = CAMERA_FACING_FRONT;

    /**
     * Changed only through setStatus, which also notifies the listener. start, snapshot and
     * getStatus read it without the lock.
     */
    private int mStatus = STATUS_STOP;

    /**
     * 显示旋转角度
     */
    protected int mDisplayOrientation = ROTATION_0;

    /**
     * 前置镜像
     */
    protected boolean mFrontMirror = true;

    /**
     * innerStop replaces it with an empty instance, so getRealPreviewSize reports zeros after a
     * stop.
     */
    protected VideoSizeInfo mCaptureSizeInfo = new VideoSizeInfo();

    /**
     * Width and height in pixels plus the width-to-height ratio; for example, 1280x720 gives about
     * 1.778. The fields are package-visible so classes in this package can fill them.
     */
    public static class VideoSizeInfo {
        int width;
        int height;
        float whProportion;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getWHProportion() {
            return whProportion;
        }
    }

    public VideoCamera() {

    }

    /**
     * Null or empty input keeps the previous list; otherwise the varargs array itself is stored.
     */
    public VideoCamera setImageFormat(int... format) {
        if(format == null || format.length == 0) {
            return this;
        }
        mImageFormats = format;
        return this;
    }

    public int getCurrentImageFormat() {
        return mCaptureImageFormat;
    }

    public VideoCamera setExpectPreviewSize(@VideoSize int size) {
        mExpectPreviewSize = size;
        return this;
    }

    public VideoSizeInfo getRealPreviewSize() {
        return mCaptureSizeInfo;
    }

    /**
     * Clamps the wanted rate to 10..30, so 5 becomes 10 and 60 becomes 30. getPreviewFrameRate
     * returns mRealFrameRate instead.
     */
    public VideoCamera setFrameRate(int frameRate) {
        if(frameRate < 10) {
            mFrameRate = 10;
        } else if(frameRate > 30) {
            mFrameRate = 30;
        } else {
            mFrameRate = frameRate;
        }

        return this;
    }


    public int getPreviewFrameRate() {
        return mRealFrameRate;
    }

    /**
     * Facing is not assigned here; a differing value triggers switchCamera. That toggles at once
     * when no handler exists, otherwise it posts a message that toggles only while capturing.
     */
    public VideoCamera setCameraFacing(@CameraFacing int facing) {
        if(mCameraFacing != facing) {
            switchCamera();
        }

        return this;
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    @VideoCameraStatus
    public int getStatus() {
        return mStatus;
    }

    public VideoCamera setFrontMirror(boolean mirror) {
        mFrontMirror = mirror;
        return this;
    }

    public boolean isFrontMirror() {
        return mFrontMirror;
    }

    public VideoCamera setListener(VideoCameraListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Stores the new index and posts MSG_ORIENTATION_CHANGED, which this class's handleMessage
     * only acknowledges.
     */
    public VideoCamera setDisplayOrientation(@Orientation int orientation) {
        if(mDisplayOrientation != orientation) {
            mDisplayOrientation = orientation;

            if(mCaptureHandler != null) {
                mCaptureHandler.sendEmptyMessage(MSG_ORIENTATION_CHANGED);
            }
        }
        return this;
    }

    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract VideoCamera setFocusMode(String focusMode);

    public abstract String getFocusMode();

    public abstract VideoCamera setFlashMode(String flashMode);

    public abstract String getFlashMode();

    public abstract VideoCamera setWhiteBalance(String whiteBalance);

    public abstract String getWhiteBalance();
    /**
     * 设置屏幕常亮
     */
    public VideoCamera setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }


    /**
     * 在采集线程中启动摄像头，返回错误码
     */
    protected abstract int onStart();

    protected abstract void onStop();

    /**
     * 开始
     */
    public void start() {
        // A fast check on the caller's thread; the capture thread repeats it under the camera's
        // lock, since two starts can race.
        if(mStatus != STATUS_STOP) {
            //当前状态错误
            return;
        }
        // 启动采集线程
        Thread captureThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // 同步
                synchronized (VideoCamera.this) {
                    if(mStatus != STATUS_STOP) {
                        return ;
                    }
                    setStatus(STATUS_PREPARE);

                    mCaptureThread = Thread.currentThread();

                    // Binds a Looper to this new thread, so handleMessage runs here rather than on
                    // the caller's thread.
                    Looper.prepare();

                    mCaptureLooper = Looper.myLooper();
                    mCaptureHandler = new Handler(mCaptureLooper, VideoCamera.this);

                    cleanLastException();

                    // On failure, the error goes to the listener with whatever mLastException
                    // onStart set. innerStop then tears down before Looper.loop is reached, so the
                    // thread ends.
                    int errorCode = onStart();
                    if(errorCode != CameraErrorCode.NoError) {
                        fireError(errorCode, mLastException);
                        innerStop();
                        return ;
                    }
                }

                // 采集循环开始
                Looper.loop();
            }
        }, "camera");
        // Returns at once; the outcome arrives through the listener's status and error callbacks.
        captureThread.start();
    }


    /**
     * 请求停止
     */
    public void stop() {
        // Does nothing before the thread has built its handler or after a stop has cleared it.
        if(mCaptureHandler != null) {
            mCaptureHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * 切换摄像头
     * 在故障或者摄像头没开启的时候会将其简单切换
     */
    public void switchCamera() {
        // With a handler present, the toggle happens on the capture thread and is dropped unless
        // the status is CAPTURING.
        if(mCaptureHandler != null) {
            mCaptureHandler.sendEmptyMessage(MSG_SWITCH_CAMERA);
        } else {
            if (mCameraFacing == CAMERA_FACING_FRONT) {
                mCameraFacing = CAMERA_FACING_BACK;
            } else {
                mCameraFacing = CAMERA_FACING_FRONT;
            }
        }


    }

    /**
     * 获取抓图
     * @return 当前是否正在接受抓图
     */
    public boolean snapshot(ISnapshotResultCallback callback) {
        if(mStatus == STATUS_STOP) {
            return false;
        }

        // 仅仅允许同时请求一张
        if(mSnapshotCallback != null) {
            return false;
        }

        // The callback is only stored here; innerStop answers it with null if capture stops first.
        mSnapshotCallback = callback;
        return true;
    }


    /**
     * Runs on the capture thread after a failed onStart, a failed switch, or MSG_STOP. Clearing
     * the handler makes later stop, switch and orientation calls take their no-handler paths.
     */
    private void innerStop() {

        onStop();

        mCameraOrientation = 0;
        mCaptureImageFormat = 0;
        mRealFrameRate = 0;
        mCaptureSizeInfo = new VideoSizeInfo();

        mCaptureHandler = null;
        // quitSafely lets messages already due be handled, then ends Looper.loop and with it the
        // thread.
        mCaptureLooper.quitSafely();
        mCaptureLooper = null;
        mCaptureThread = null;

        // 抓图暂时停止
        if(mSnapshotCallback != null) {
                // 回调置空
                final ISnapshotResultCallback callback = mSnapshotCallback;
                // The callback is copied to a local so the posted runnable still holds it after
                // the field is nulled.
                GlobalThreadQueue.shareInstance()
                        .postToMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSnapshotResult(null);
                            }
                        });
                mSnapshotCallback = null;
        }

        // STOP is set only after teardown, and start proceeds only when it reads STOP.
        setStatus(STATUS_STOP);
    }

    protected void setStatus(@VideoCameraStatus int status) {
        // A repeated status is ignored, so listeners see only real changes.
        if(mStatus == status) {
            return ;
        }
        mStatus = status;

        if(mListener != null) {
            // The listener is copied so the runnable uses the one set now; it runs on the main
            // thread, not the capture thread.
            final VideoCameraListener listener = mListener;
            GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onStatusChanged(VideoCamera.this, status);
                }
            });
        }
    }

    /**
     * 获取期望分辨率的详情
     */
    protected VideoSizeInfo getExpectPreviewSizeInfo() {
        // 480P, 1:1 and any unknown value end up at the 640x480 default below. For example, 16:9
        // gives 1600x900 with a ratio of about 1.778.
        VideoSizeInfo size = new VideoSizeInfo();
        switch (mExpectPreviewSize) {
            case VIDEO_SIZE_480P:

                break;
            case VIDEO_SIZE_540P:
                size.height = 540;
                size.width = 960;
                size.whProportion = (float) size.width / size.height;
                break;
            case VIDEO_SIZE_720P:
                size.height = 720;
                size.width = 1280;
                size.whProportion = (float) size.width / size.height;
                break;
            case VIDEO_SIZE_1080P:
                size.height = 1080;
                size.width = 1920;
                size.whProportion = (float) size.width / size.height;
                break;
            case VIDEO_SIZE_16_VS_9:
                size.width = 1600;
                size.height = 900;
                size.whProportion = (float) size.width / size.height;
                break;
            case VIDEO_SIZE_4_VS_3:
                size.width = 800;
                size.height = 600;
                size.whProportion = (float) size.width / size.height;
                break;
        }

        // A width of 0 means no case filled the size.
        if(size.width == 0) {
            // 默认
            size.width = 640;
            size.height = 480;
            size.whProportion = (float) size.width / size.height;
        }


        return size;
    }

    /**
     * 触发错误
     */
    protected void fireError(final int code, final Exception exception) {
        // Nothing is posted when no listener is set, and the exception may be null.
        if(mListener != null) {
            final VideoCameraListener listener = mListener;
            GlobalThreadQueue.shareInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(VideoCamera.this, code, exception);
                }
            });
        }
    }

    /**
     * 如果获取了新的不同的摄像头数据就清除异常数据
     * 目的是为了获取新的异常
     */
    protected void cleanLastException() {
        mLastException = null;
    }

    @Override
    public boolean handleMessage(Message message) {

        // Returns true when a message was acted on.
        switch (message.what) {
            case MSG_SWITCH_CAMERA:{
                // 仅在采集中时切换摄像头
                synchronized (this) {
                    // The status check and facing flip happen under the lock; onSwitchCamera runs
                    // outside it.
                    if(mStatus != STATUS_CAPTURING) {
                        return false;
                    }
                    if (mCameraFacing == CAMERA_FACING_FRONT) {
                        mCameraFacing = CAMERA_FACING_BACK;
                    } else {
                        mCameraFacing = CAMERA_FACING_FRONT;
                    }
                }

                // onSwitchCamera sees the already-flipped facing. On failure the flip stays and
                // capture is torn down.
                int errorCode = onSwitchCamera();
                if (errorCode != CameraErrorCode.NoError) {
                    fireError(errorCode, mLastException);
                    innerStop();
                    return false;
                }

            }
                return true;
            case MSG_STOP: {
                // 线程切换为停止

                synchronized (this) {
                    // Once STOP is reached, further stop messages do nothing and return false.
                    if (mStatus != STATUS_STOP) {
                        innerStop();
                        return true;
                    }
                }
            }
                return false;
            // These messages are only acknowledged here.
            case MSG_ORIENTATION_CHANGED:
            case MSG_OUTPUT_SIZE_CHANGED:
            case MSG_RENDERER_CHANGED: {

            } return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Called on the capture thread after mCameraFacing has been flipped; returns NoError or an
     * error code.
     */
    protected abstract int onSwitchCamera();


}
