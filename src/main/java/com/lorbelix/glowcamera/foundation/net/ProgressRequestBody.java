package com.lorbelix.glowcamera.foundation.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body (which may be null: then the body is empty) and reports the bytes written
 * so far, the total and the speed in bytes per second to its listener as the body is written.
 */
public class ProgressRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength, long networkSpeed);
    }

    private final RequestBody mDelegate;
    private Listener mListener;

    public ProgressRequestBody(RequestBody delegate) {
        mDelegate = delegate;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate != null ? mDelegate.contentType() : null;
    }

    @Override
    public long contentLength() throws IOException {
        // A null delegate counts as an empty body of length 0, which matches writeTo writing
        // nothing for it.
        return mDelegate != null ? mDelegate.contentLength() : 0;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (mDelegate == null) {
            return;
        }
        // Read once before writing, so every callback reports the same total. A delegate may
        // return -1 when it doesn't know its length.
        final long contentLength = contentLength();
        final long startTime = System.nanoTime();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long mBytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mBytesWritten += byteCount;
                // The listener is read on every write, so one set during an upload takes effect
                // from the next chunk.
                if (mListener != null) {
                    // Clamped to at least 1 ms so an early write can't divide by zero. For
                    // example, 50000 bytes after 200 ms reports 250000 bytes/s.
                    long elapsedMs = Math.max(1, (System.nanoTime() - startTime) / 1000000);
                    mListener.onRequestProgress(mBytesWritten, contentLength, mBytesWritten * 1000 / elapsedMs);
                }
            }
        });
        mDelegate.writeTo(countingSink);
        // Flushing sends the last buffered bytes through the counting sink, so the final callback
        // reports every byte written.
        countingSink.flush();
    }
}
