/*
 * Routes the outcome of an OkHttp call to its MSHttpRequest as a success, failure or cancel
 * notification, followed by fireOnFinally. For a 2xx answer, onResponse reads the whole body
 * through read, which reports progress, then hands the bytes to the subclass's parse and picks
 * success or failure by whether the ParseResult carries an exception. A non-2xx answer or a
 * transport error becomes a failure wrapping an HttpErrorException. setRequest must be called
 * before the call completes, because every callback path goes through mRequest.
 */
package com.lorbelix.glowcamera.foundation.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

/**
 * http返回数据处理的抽象类
 */
public abstract class MSHttpResponseHandler implements Callback {


    /**
     * Chunk size in bytes for each body read, so progress fires once per chunk of at most 2048
     * bytes.
     */
    public static final int BUFFER_SIZE = 2 * 1024;

    protected MSHttpRequest mRequest;

    /**
     * Stays 0 until onResponse runs; onFailure leaves it untouched.
     */
    protected int mHttpStatusCode = 0;

    public MSHttpResponseHandler() {

    }

    public void setRequest(MSHttpRequest request) {
        mRequest = request;
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Recorded before the success check, so getHttpStatusCode also reports non-2xx codes such
        // as 404.
        mHttpStatusCode = response.code();
        byte[] buffer = null;
        if (response.isSuccessful()) {
            try {
                buffer = read(response.body());
                ParseResult res = parse(buffer);
                if (res.exception == null) {
                    mRequest.fireOnSuccess(res);
                }else{
                    mRequest.fireOnFailure(res);
                }

            } catch (HttpErrorException e) {
                mRequest.fireOnFailure(new ParseResult(e));

            } catch (IOException e) {
                mRequest.fireOnFailure(new ParseResult(new HttpErrorException(e)));
            }
        } else {
            // isSuccessful covers codes 200 to 299; any other code becomes a failure carrying the
            // code and the status message.
            mRequest.fireOnFailure(new ParseResult(new HttpErrorException(response.code(), response.message())));
        }

        // The response is closed on every path, so a body left unread (a non-2xx answer) does not
        // hold its pooled connection.
        Util.closeQuietly(response);
        mRequest.fireOnFinally();
    }

    @Override
    public void onFailure(Call call, IOException e) {

        // A cancelled call is reported as a cancel rather than a failure; both branches end with
        // fireOnFinally.
        if (call != null && call.isCanceled()) {
            mRequest.fireOnCancel();
            mRequest.fireOnFinally();
        } else {
            mRequest.fireOnFailure(new ParseResult(new HttpErrorException(e)));
            mRequest.fireOnFinally();
        }

    }

    /**
     * Buffers the whole body in memory, reporting cumulative bytes after each chunk: reads of
     * 2048, 2048 and 904 bytes for a 5000-byte body report 2048, 4096 and 5000 against 5000.
     */
    protected byte[] read(ResponseBody response) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int readBytes = 0;
        // contentLength is -1 when the length is unknown, and that -1 is passed on as the total.
        int contentLength = (int) response.contentLength();

        BufferedSource bufferedReader = response.source();

        byte[] data = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = bufferedReader.read(data)) != -1) {

            out.write(data, 0, len);
            readBytes += len;
            mRequest.fireOnProgress(readBytes, contentLength);
        }

        byte[] res = out.toByteArray();
        Util.closeQuietly(out);
        return res;
    }

    /**
     * Implementations signal failure by setting exception on the returned result instead of
     * throwing.
     */
    protected abstract ParseResult parse(byte[] buffer);

    public abstract String getAcceptType();


    public static class ParseResult {

        public String code;
        public String msg;

        public HttpErrorException exception;
        public Object data;

        public ParseResult() {

        }

        public ParseResult(HttpErrorException e) {
            exception = e;
        }
    }


}
