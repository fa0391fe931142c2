/*
 * Carries one upload progress reading as fixed values; every getter returns its constructor
 * argument unchanged.
 */
package com.lorbelix.glowcamera.foundation.net;

/**
 * One upload progress step of a request body, handed to the main thread by MSHttpRequest.
 */
public class ProgressInfo {
    private final long mCurrentBytes;
    private final long mContentLength;
    /**
     * Stored as passed in; it is not derived from the byte counts here.
     */
    private final float mProgress;
    private final long mNetworkSpeed;

    /**
     * All fields are final, so a reading cannot change after it is handed to the main thread.
     */
    public ProgressInfo(long currentBytes, long contentLength, float progress, long networkSpeed, boolean finished) {
        mCurrentBytes = currentBytes;
        mContentLength = contentLength;
        mProgress = progress;
        mNetworkSpeed = networkSpeed;
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public float getCurrentProgress() {
        return mProgress;
    }

    public long getNetworkSpeed() {
        return mNetworkSpeed;
    }
}
