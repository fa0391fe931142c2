/*
 * Implements every IHttpCallback method with an empty body, so a caller can extend it and override
 * only the events it needs. onSuccess still declares JSONException, so overrides that parse JSON
 * may throw it.
 */
package com.lorbelix.glowcamera.foundation.net;

import org.json.JSONException;

public class HttpCallbackEmptyImplements implements IHttpCallback {
    @Override
    public void onSuccess(MSHttpRequest request, Object response) throws JSONException {

    }

    @Override
    public void onFailure(MSHttpRequest request, HttpErrorException e, Object extra) {

    }

    @Override
    public void onUpProgress(MSHttpRequest request, long bytesDone, long totalBytes, float percent, long speed) {

    }

    @Override
    public void onProgress(MSHttpRequest request, long readLength, long length) {

    }

    @Override
    public void onCancel(MSHttpRequest request) {

    }


    @Override
    public void onFinally(MSHttpRequest request) {

    }

    @Override
    public void onStart(MSHttpRequest request) {

    }
}
