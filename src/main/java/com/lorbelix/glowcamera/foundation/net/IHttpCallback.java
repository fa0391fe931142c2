/*
 * Declares the events a request reports to its caller: start, upload and download progress,
 * success with the parsed result, failure with an HttpErrorException, cancellation, and a final
 * call.
 */
package com.lorbelix.glowcamera.foundation.net;

import org.json.JSONException;

public interface IHttpCallback {

    void onSuccess(MSHttpRequest request, Object responseResult) throws JSONException;

    void onFailure(MSHttpRequest request, HttpErrorException e, Object extra);

    void onUpProgress(MSHttpRequest request, long bytesDone, long totalBytes, float percent, long speed);

    void onProgress(MSHttpRequest request, long readLength, long length);

    void onCancel(MSHttpRequest request);

    void onFinally(MSHttpRequest request);

    void onStart(MSHttpRequest request);

}
