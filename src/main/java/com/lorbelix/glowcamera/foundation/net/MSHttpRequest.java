/*
 * Builds and runs one HTTP call on OkHttp and relays its lifecycle to callers on the Android main
 * thread. Setters gather the URL, method, headers, params and response handler. execute() copies
 * headers and a tag into a shared Request.Builder, posts a start message, then enqueues the call
 * with the response handler as OkHttp's callback. The response handler reports back through the
 * fire* methods, which only set flags and post a Message. handleMessage turns these messages into
 * the protected on* hooks, which forward to the IHttpCallback when one is set. A failure hook can
 * ask for a resend, which reuses the same builder; otherwise a finally notice follows.
 */
package com.lorbelix.glowcamera.foundation.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;
import com.orhanobut.logger.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * Acts as its own Handler.Callback, so every message posted to mMainThreadHandler is dispatched by
 * handleMessage on the main thread.
 */
public class MSHttpRequest implements Handler.Callback {

    private static final String TAG = "HttpRequest";

    private MSHttpClient mHttpClient;
    /**
     * One builder lives for the whole request, so headers, tag and cache control set on it carry
     * over to resends and to repeated execute() calls.
     */
    private Request.Builder mRequestBuilder;
    private Context mContext;
    /**
     * The call enqueued last; replaced on each resend and read by cancel().
     */
    private Call mCall;
    private String url;
    public static final int GET = 0;
    public static final int POST = 1;
    private String mFilePath;


    /**
     * Marks the GET and POST int values; with SOURCE retention it is for readers and tools only
     * and is not kept in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
    }

    @MSHttpRequest.Method
    private int mMethod = GET;
    private Object mTag = null;
    private MSHttpRequestParams mRequestParams;
    private MSHttpResponseHandler mResponseHandler;
    private Handler mMainThreadHandler;
    private IHttpCallback mCallback;
    /**
     * Copied onto the builder with header() at each execute(), which replaces any earlier value of
     * the same name.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    /**
     * Cleared when a call is sent and set by a success, failure or cancel report; cancel() refuses
     * once it is set.
     */
    private boolean mIsCompleted;
    /**
     * Gate for fireOnFinally: cleared by execute(), opened on success or once a failure will not
     * be resent, so no finally notice goes out while a resend is still possible.
     */
    private boolean mFinallyAllowed;

    /**
     * Message codes for mMainThreadHandler; each fire* method posts one and handleMessage switches
     * on it.
     */
    private static final int MSG_START = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_FAILED = 3;
    private static final int MGS_CANCEL = 4;
    private static final int MSG_FINALLY = 5;
    private static final int MSG_UPPROGRESS = 6;

    /**
     * Written on the main thread when a success or failure message is handled; null before that.
     */
    protected MSHttpResponseHandler.ParseResult mResult; //解析结果

    /**
     * Requests default to no-cache and no-store until setCacheControl replaces this. The handler
     * is bound to the main looper, so the hooks run there whichever thread calls a fire* method.
     */
    protected MSHttpRequest(MSHttpClient client) {
        mHttpClient = client;
        mRequestParams = new MSHttpRequestParams();
        mRequestBuilder = new Request.Builder();
        mMainThreadHandler = new Handler(Looper.getMainLooper(), this);
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.noCache();
        builder.noStore();
        CacheControl cacheControl = builder.build();
        mRequestBuilder.cacheControl(cacheControl);
    }

    protected MSHttpRequest() {
        this(MSHttpClient.defaultClient());
    }

    /**
     * The hook runs before the handler check, so a subclass can still set the handler there.
     * Headers and tag go onto the builder before the call is built. The start message is posted
     * before enqueueing; called from the main thread, onStart runs only after execute() returns.
     */
    public void execute() {
        onExecuteBefore();
        if (mResponseHandler == null) {
            throw new NullPointerException("you must set a handler to handle response");
        }
        mResponseHandler.setRequest(this);
        if (mTag == null) {
            // Without a caller tag, the URL joined with the current epoch milliseconds becomes the
            // OkHttp tag.
            mTag = String.format("%s on %s", url, System.currentTimeMillis());
        }
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            mRequestBuilder.header(entry.getKey(), entry.getValue());
        }
        mRequestBuilder.tag(mTag);
        mRequestBuilder.addHeader("User-Agent", "Android");
        // Reset so a finally notice cannot pass before this run reaches success or a failure that
        // is not resent.
        mFinallyAllowed = false;
        fireOnStart();

        executeRealRequest();
    }

    /**
     * Returns false when nothing was sent, the call is already canceled, or a result has been
     * reported; otherwise returns true. From the main thread the cancel is handed to the worker
     * queue, so true then means it is scheduled, not yet done.
     */
    public boolean cancel() {
        final Call call = mCall;
        if (call == null || call.isCanceled() || mIsCompleted) {
            return false;
        }
        Runnable cancelRun = new Runnable() {
            @Override
            public void run() {
                mCall.cancel();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GlobalThreadQueue.shareInstance().postToWork(cancelRun);
        } else {
            cancelRun.run();
        }
        return true;
    }

    /**
     * Delegates to the client's cancelAll instead of acting on mCall.
     */
    public void cancelAll() {
        mHttpClient.cancelAll();
    }

    public MSHttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MSHttpRequest setMethod(@MSHttpRequest.Method int method) {
        mMethod = method;
        return this;
    }

    public String getDownloadFilePath() {
        return mFilePath;
    }

    public MSHttpRequest setDownloadFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public @MSHttpRequest.Method
    int getMethod() {
        return mMethod;
    }

    public MSHttpRequest setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public MSHttpRequest setRequestParams(MSHttpRequestParams requestParams) {
        mRequestParams = requestParams;
        return this;
    }

    public MSHttpRequestParams getRequestParams() {
        return mRequestParams;
    }

    public int getHttpStatusCode() {
        // Reads the status code from the response handler; 0 when no handler is set.
        return mResponseHandler != null ? mResponseHandler.getHttpStatusCode() : 0;
    }

    public MSHttpRequest setContext(Context context) {
        mContext = context;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public MSHttpRequest setResponseHandler(MSHttpResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
        return this;
    }

    public MSHttpRequest setCallback(IHttpCallback callback) {
        mCallback = callback;
        return this;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Overwrites any value already stored for key.
     */
    public MSHttpRequest setHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    /**
     * Keeps the first value: a key already present is left unchanged.
     */
    public MSHttpRequest addHeader(String key, String value) {
        if (!mHeaders.containsKey(key)) mHeaders.put(key, value);
        return this;
    }

    /**
     * Entries in headers overwrite stored ones with the same key.
     */
    public MSHttpRequest setHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    /**
     * Replaces the no-cache, no-store default set in the constructor.
     */
    public MSHttpRequest setCacheControl(CacheControl cache) {
        mRequestBuilder.cacheControl(cache);
        return this;
    }

    public MSHttpRequest setClient(MSHttpClient client) {
        mHttpClient = client;
        return this;
    }

    /**
     * Shared by execute() and by a resend from handleMessage. Any stream or file param forces POST
     * whatever mMethod holds, and the forced method is not written back to mMethod.
     */
    private void executeRealRequest() {
        int method = mMethod;
        // Re-arms cancel() for this send.
        mIsCompleted = false;
        if (mRequestParams.isMustPost()) {
            method = MSHttpRequest.POST;
        }
        switch (method) {
            case MSHttpRequest.GET:
                get();
                break;

            case MSHttpRequest.POST:
                post();
                break;
        }
        if (isDebug()) {
            Logger.d("发送请求\nURL: %s\n队列中请求数: %d\n执行中请求数: %d", getUrl(), mHttpClient.getInternalHttpClient().dispatcher().queuedCallsCount(), mHttpClient.getInternalHttpClient().dispatcher().runningCallsCount());
        }
    }

    /**
     * Sends objectParams as a query string; stream and file params never reach here because they
     * force POST.
     */
    private void get() {
        // The query goes on a copy, so a resend or a second execute() does not append it again.
        String queryUrl = mRequestParams != null ? String.format("%s%s", url, mRequestParams.getQuery()) : url;
        Request request = mRequestBuilder.url(queryUrl).get().build();
        mCall = mHttpClient.getInternalHttpClient().newCall(request);
        // The response handler serves as OkHttp's Callback, which OkHttp invokes on a dispatcher
        // thread, not the main thread.
        mCall.enqueue(mResponseHandler);
        if (isDebug()) {
            Logger.d("get请求 request " + queryUrl + " \nparams = " + mRequestParams.getJsonObjectBody().toString() + "\nheaders = \n" + request.headers().toString());
        }
    }

    /**
     * Each POST body, plain JSON or form ones included, is wrapped for upload progress and sent to
     * url with no query string.
     */
    private void post() {
        RequestBody body = mRequestParams != null ? mRequestParams.getBody() : null;
        body = wrapRequestBody(body);
        Request request = mRequestBuilder.url(url).post((body)).build();
        mCall = mHttpClient.getInternalHttpClient().newCall(request);
        mCall.enqueue(mResponseHandler);
        if (isDebug()) {
            Logger.d("post请求 request " + url + " \nparams = " + mRequestParams.getJsonObjectBody().toString() + "\nheaders = \n" + request.headers().toString());
        }
    }

    /**
     * Each progress report becomes a ProgressInfo posted to the main thread. Multiplying by 1.0f
     * forces float division: 512 of 2048 bytes gives 0.25 instead of integer 0, with done false.
     * The done flag turns true when bytesWritten equals contentLength.
     */
    public RequestBody wrapRequestBody(RequestBody requestBody) {
        final ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody);
        progressRequestBody.setListener(new ProgressRequestBody.Listener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, long networkSpeed) {
                ProgressInfo progressInfo = new ProgressInfo(bytesWritten, contentLength,
                        1.0f * bytesWritten / contentLength, networkSpeed, bytesWritten == contentLength);
                fireOnUpProgress(progressInfo);
            }
        });
        return progressRequestBody;
    }

    /**
     * Package-private access to the call enqueued last.
     */
    Call getCall() {
        return mCall;
    }

    public MSHttpResponseHandler.ParseResult getResponseResult() {
        return mResult;
    }

    public void fireOnStart() {
        mMainThreadHandler.obtainMessage(MSG_START).sendToTarget();
    }

    /**
     * Both counts travel in the message's int arg1 and arg2 fields, so they are narrowed from long
     * before posting.
     */
    public void fireOnProgress(long current, long total) {
        mMainThreadHandler.obtainMessage(MSG_PROGRESS, (int) current, (int) total).sendToTarget();
    }

    public void fireOnUpProgress(final ProgressInfo progressInfo) {
        mMainThreadHandler.obtainMessage(MSG_UPPROGRESS, progressInfo).sendToTarget();
    }

    /**
     * Only success opens the finally gate here. Both flags are set before posting, so cancel()
     * already sees the request as completed.
     */
    public void fireOnSuccess(MSHttpResponseHandler.ParseResult result) {
        mFinallyAllowed = true;
        mIsCompleted = true;
        mMainThreadHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
    }

    /**
     * Leaves the finally gate shut; whether a finally notice follows is decided after onFailure
     * runs on the main thread.
     */
    public void fireOnFailure(MSHttpResponseHandler.ParseResult result) {
        mIsCompleted = true;
        mMainThreadHandler.obtainMessage(MSG_FAILED, result).sendToTarget();
    }

    public void fireOnCancel() {
        mIsCompleted = true;
        mMainThreadHandler.obtainMessage(MGS_CANCEL).sendToTarget();
    }

    /**
     * Posts nothing while the gate is shut, so a call during a run that may still be resent does
     * nothing.
     */
    void fireOnFinally() {
        if (!mFinallyAllowed) return;
        mMainThreadHandler.obtainMessage(MSG_FINALLY).sendToTarget();
    }


    /**
     * Runs on the main thread and reports every message as handled by returning true.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                onStart();
                break;
            case MSG_PROGRESS:
                onProgress(msg.arg1, msg.arg2);
                break;
            case MSG_SUCCESS:
                // A JSONException from onSuccess is printed and swallowed, so it never reaches the
                // looper.
                mResult = (MSHttpResponseHandler.ParseResult) msg.obj;
                try {
                    onSuccess(mResult.data, mResult.code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_FAILED:
                mResult = (MSHttpResponseHandler.ParseResult) msg.obj;
                // If onFailure returns true, executeRealRequest resends with the same builder and
                // params; start is not reported again. Otherwise the gate opens and MSG_FINALLY is
                // posted, so onFinally runs on a later pass of the main loop.
                boolean reconnect = onFailure(mResult.exception, mResult.data);
                if (reconnect) executeRealRequest();
                else {
                    mFinallyAllowed = true;
                    fireOnFinally();
                }
                break;
            case MGS_CANCEL:
                onCancel();
                break;
            case MSG_FINALLY:
                onFinally();
                break;
            case MSG_UPPROGRESS:
                ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                onUpProgress(progressInfo.getCurrentBytes(), progressInfo.getContentLength(),
                        progressInfo.getCurrentProgress(), progressInfo.getNetworkSpeed());
                break;
        }
        return true;
    }

    protected void onStart() {
        if (mCallback == null)
            return;
        mCallback.onStart(this);
    }

    protected void onProgress(long current, long total) {
        if (mCallback == null)
            return;
        mCallback.onProgress(this, current, total);
    }

    protected void onUpProgress(final long current, long total, float percent, long networkSpeed) {
        if (mCallback == null)
            return;
        mCallback.onUpProgress(this, current, total, percent, networkSpeed);
    }

    protected void onSuccess(Object result, String code) throws JSONException {
        if (mCallback == null)
            return;
        mCallback.onSuccess(this, result);
    }

    /**
     * Returns false here, so a request is resent only when a subclass override returns true.
     */
    protected boolean onFailure(HttpErrorException exception, Object result) {
        if (mCallback == null)
            return false;
        mCallback.onFailure(this, exception, result);
        return false;
    }

    protected void onCancel() {
        if (mCallback == null)
            return;
        mCallback.onCancel(this);
    }

    protected void onFinally() {
        if (mCallback == null)
            return;
        mCallback.onFinally(this);
    }

    /**
     * Fixed at false here; an override returning true turns on the request logging in
     * executeRealRequest, get and post.
     */
    public boolean isDebug() {
        return false;
    }

    /**
     * Called first in execute(), before the handler check and header copy, so a subclass can still
     * fill in the handler, headers or params.
     */
    protected boolean onExecuteBefore() {
        return true;
    }
}
