/*
 * Preview SurfaceView that can be pinned to a fixed size, forwards touch-down events to a
 * listener, and turns a tap into camera focus. setCameraPreviewSize stores the width and height,
 * and onMeasure then uses them in place of the parent's sizes while keeping the parent's modes.
 * handleFocus maps the tap through calculateTapArea into a focus area. It may also run one macro
 * autofocus pass whose callback restores the earlier focus mode.
 */
package com.lorbelix.glowcamera.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.lorbelix.glowcamera.foundation.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ResizeableSurfaceView extends SurfaceView {
    /**
     * A value of -1 means no preview size has been set yet, so onMeasure defers to the parent's
     * specs.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    public interface ONTouchEvent{
        void onTouchEvent(MotionEvent event);
    }

    private ONTouchEvent mTouchEvent;

    public ResizeableSurfaceView(Context context) {
        super(context);
    }

    public ResizeableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeableSurfaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN reaches the custom listener, and every event still goes to the base
        // handler, whose result is returned.
        if(event.getAction() == MotionEvent.ACTION_DOWN && mTouchEvent != null){
            mTouchEvent.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public void setCustomEvent(ONTouchEvent event){
        mTouchEvent = event;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps each parent measure mode but swaps in the stored size once both dimensions are
        // set.
        if(-1 != mWidth && -1 != mHeight){
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(mWidth,
                            MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(mHeight,
                            MeasureSpec.getMode(heightMeasureSpec)));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setCameraPreviewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // setFixedSize sets the surface buffer size, and requestLayout makes onMeasure run again
        // with the new values.
        getHolder().setFixedSize(width, height);
        requestLayout();
        invalidate();
    }

    public void handleFocus(MotionEvent event, Camera camera) {
        // The surface is assumed to be portrait 4:3 and sized from the screen width, not the
        // view's real size. For example, a width of 1080 gives a height of 1440.
        int wSurfaceView = SystemUtil.getScreenWidth();
        int hSurfaceView = SystemUtil.getScreenWidth() * 4 / 3;
        // Height is passed before width, matching calculateTapArea's parameter order. A tap at
        // (540, 720) on 1080x1440 maps to the rect (-100, -100, 100, 100).
        final Rect focusRect = calculateTapArea(event.getX(), event.getY(),hSurfaceView,wSurfaceView, 1f);

        // Any running autofocus is cancelled before the areas change.
        camera.cancelAutoFocus();
        final Camera.Parameters parameters = camera.getParameters();
        // Focus areas are set only when the camera supports at least one. The weight of 800 is
        // within the API's range of 1 to 1000.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(focusRect, 800));
            parameters.setFocusAreas(focusAreas);
            camera.setParameters(parameters);
        }
        // The macro focus pass runs only while flash is in auto or torch mode on a camera that
        // lists macro focus, and once, when a back-facing camera is found.
        if ((Camera.Parameters.FLASH_MODE_AUTO.equals(parameters.getFlashMode()) ||
                Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode()))
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            // 获取摄像头个数
            int numCameras = Camera.getNumberOfCameras();
            for (int j = 0; j < numCameras; j++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                try {
                    // A camera whose info cannot be read is skipped instead of ending the scan.
                    Camera.getCameraInfo(j, info);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // 如果是正面摄像头，不需要处理
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // The current mode is saved before switching to macro so the autofocus
                    // callback can put it back.
                    final String currentFocusMode = parameters.getFocusMode();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    camera.setParameters(parameters);
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            Camera.Parameters params = camera.getParameters();
                            params.setFocusMode(currentFocusMode);
                            camera.setParameters(params);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Maps a tap into the camera's -1000..1000 area space; a 200-wide box at coefficient 1 is
     * clamped to stay in range. x is mapped against surfaceWidth and y against surfaceHeight.
     */
    private Rect calculateTapArea(float x, float y, int surfaceHeight, int surfaceWidth, float coefficient) {
        final int focusAreaSize = (int) (200 * coefficient);
        // The box keeps its 200 width at the low edge but narrows at the high edge. For x = 0 on
        // width 1080, the centre is -1000, left clamps to -1000 and right is -800. For x = 1080,
        // left is 900 and right clamps to 1000.
        int centerX = (int) (x / surfaceWidth * 2000 - 1000);
        int centerY = (int) (y / surfaceHeight * 2000 - 1000);
        int left = clamp(centerX - focusAreaSize / 2, -1000, 1000);
        int top = clamp(centerY - focusAreaSize / 2, -1000, 1000);
        int right = clamp(left + focusAreaSize, -1000, 1000);
        int bottom = clamp(top + focusAreaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }
    private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

}
