/*
 * Adds app-level defaults on top of MSHttpRequest: a POST method, a JSON response handler whose
 * Accept type is sent as a header, common request parameters, a loading dialog tied to the top
 * activity, and an error toast on failure. A fluent AbstractBuilder creates the request through
 * createRequest in its constructor and forwards each setter to that one instance, so a subclass
 * only supplies the concrete type. The dialog shown in onStart is closed and cleared in both
 * onFinally and onCancel, and cancelling the dialog cancels the request.
 */
package com.lorbelix.glowcamera.foundation.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.net.response.DefaultJsonResponseHandler;
import com.lorbelix.glowcamera.foundation.widget.ProgressDialog;
import com.lorbelix.glowcamera.foundation.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.CacheControl;

import org.json.JSONObject;

public class DefaultRequest extends MSHttpRequest {

    protected DefaultRequest() {
        super();

        // POST is the default set before any builder call; method() overrides it.
        setMethod(MSHttpRequest.POST);
        // Field initializers have already run when the constructor body executes, so this installs
        // DefaultJsonResponseHandler and sets its Accept header.
        setResponseHandler(mResponseHandlerCls);
    }

    @Override
    protected boolean onFailure(HttpErrorException e, Object extra) {
        // The base handling runs first. The toast then follows if enabled, and false is returned
        // whatever the base call gave.
        super.onFailure(e, extra);

        if (mIsShowErrorToast) {
            toastErrorMessage(this);
        }

        return false;
    }

    /**
     * Chooses the message. A network type of -1 gives the no-network string. Otherwise the message
     * comes from the exception in the parsed response. When there is no such exception, no toast
     * is shown.
     */
    private static void toastErrorMessage(MSHttpRequest request) {
        String msg = null;
        if (NetworkStatusObserver.getNetworkType() == -1) {
            msg = Foundation.shareInstance().currentApplication().getString(R.string.network_not_network);
        } else {
            MSHttpResponseHandler.ParseResult parseResult = request.getResponseResult();
            if (parseResult != null && parseResult.exception != null) {
                msg = parseResult.exception.getMessage();
            } else {
                return;
            }
        }

        Toast.show(msg);
    }

    //========================================== 加载默认的数据处理流程 ==========================================

    private Class<? extends MSHttpResponseHandler> mResponseHandlerCls = DefaultJsonResponseHandler.class;
    /**
     * Read in onExecuteBefore; when true, the common parameters are appended to the request
     * parameters.
     */
    private boolean mIsAddCommonParams = true;
    private boolean mIsShowErrorToast = true;
    private boolean mIsShowLoading = true;
    private boolean mProcessCommonError = true;
    private boolean mIsShowCloseButton = true;
    /**
     * A null value means the default loading string, read from the top activity.
     */
    private String mLoadingMsg = null;


    public void setLoadingMsg(String loadingMsg){
        mLoadingMsg = loadingMsg;
    }

    /**
     * Creates the handler through its public no-argument constructor. If that fails, the exception
     * is printed; the class field has already changed, but the previous handler instance and
     * Accept header stay in place.
     */
    public void setResponseHandler(Class<? extends MSHttpResponseHandler> responseHandler) {
        mResponseHandlerCls = responseHandler;
        try {
            MSHttpResponseHandler instance = mResponseHandlerCls.getConstructor().newInstance();
            setResponseHandler(instance);
            setHeader("Accept", instance.getAcceptType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsAddCommonParams(boolean isAddCommonParams) {
        mIsAddCommonParams = isAddCommonParams;
    }

    public void setShowLoading(boolean showLoading) {
        mIsShowLoading = showLoading;
    }

    public DefaultRequest showCloseButton(boolean show){
        mIsShowCloseButton = show;
        return this;
    }

    public DefaultRequest setProcessCommonError(boolean processCommonError) {
        mProcessCommonError = processCommonError;
        return this;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        mIsShowErrorToast = showErrorToast;
    }

    /**
     * Replaces the base pre-execute step entirely. It does not call super and always returns true.
     */
    @Override
    protected boolean onExecuteBefore() {
        MSHttpRequestParams params = getRequestParams();
        if (mIsAddCommonParams) {
            params.appendCommonParams();
        }

        return true;
    }

    /**
     * Non-null only from the moment onStart shows the dialog until onFinally or onCancel closes
     * it.
     */
    public ProgressDialog mProgressDlg;
    @Override
    protected void onStart() {
        Activity topActivity = ActivityManager.getActivityManager().getTopActivity();
        // No dialog is shown without a top activity, since the default message is read from that
        // activity.
        if (mIsShowLoading && topActivity != null) {
            mProgressDlg = new ProgressDialog();
            if (mLoadingMsg == null){
                mProgressDlg.setMessage(topActivity.getString(R.string.loading));
            } else{
                mProgressDlg.setMessage(mLoadingMsg);
            }

            mProgressDlg.setCancelable(mIsShowCloseButton);
            // Dismissing the dialog by cancel cancels this request.
            mProgressDlg.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    DefaultRequest.this.cancel();
                }
            });

            mProgressDlg.show();
        }

        // The base start step runs after the dialog is already showing.
        super.onStart();
    }
    @Override
    protected void onFinally() {
        super.onFinally();

        // Closed after the base finally step. Setting it to null means a later onCancel or
        // onFinally finds nothing left to close.
        if (mProgressDlg != null){
            mProgressDlg.close();
            mProgressDlg = null;
        }

    }

    @Override
    protected void onCancel() {
        if (mProgressDlg != null){
            mProgressDlg.close();
            mProgressDlg = null;
        }
        super.onCancel();
    }


    public static class DefaultBuilder extends AbstractBuilder<DefaultRequest> {
        @Override
        protected DefaultRequest createRequest() {
            return new DefaultRequest();
        }
    }

    /**
     * The request is created in the constructor. Every setter changes that one instance, and
     * build() returns it.
     */
    public static abstract class AbstractBuilder<T extends DefaultRequest> {
        protected T request;

        public AbstractBuilder() {
            // createRequest is called from this constructor, before any subclass field
            // initializers run, so implementations must not depend on their own fields.
            request = createRequest();
        }

        public AbstractBuilder context(Context context) {
            request.setContext(context);
            return this;
        }

        public AbstractBuilder responseHandler(Class<? extends MSHttpResponseHandler> responseHandlerClass) {
            request.setResponseHandler(responseHandlerClass);
            return this;
        }

        public AbstractBuilder isAddCommonParam(boolean isAddCommonParam) {
            request.setIsAddCommonParams(isAddCommonParam);
            return this;
        }

        public AbstractBuilder tag(Object tag) {
            request.setTag(tag);
            return this;
        }

        public AbstractBuilder url(String url) {
            request.setUrl(url);
            return this;
        }

        public AbstractBuilder method(int method) {
            request.setMethod(method);
            return this;
        }

        public AbstractBuilder contentType(String contentType) {
            // Content type and parameters are stored in the object returned by getRequestParams(),
            // which onExecuteBefore also reads.
            request.getRequestParams().setContentType(contentType);
            return this;
        }

        public AbstractBuilder setHeader(String key, String value) {
            request.setHeader(key, value);
            return this;
        }

        public AbstractBuilder addHeader(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public AbstractBuilder param(String key, InputStream stream, String contentType) {
            request.getRequestParams().put(key, stream, null, contentType);
            return this;
        }

        public AbstractBuilder param(String key, File file) {
            request.getRequestParams().put(key, file);
            return this;
        }

        public AbstractBuilder param(String key, File[] files) {
            request.getRequestParams().put(key, files);
            return this;
        }

        public AbstractBuilder param(JSONObject json) {
            request.getRequestParams().put(json);
            return this;
        }

        public AbstractBuilder param(String key, Object param) {
            request.getRequestParams().put(key, param);
            return this;
        }

        public AbstractBuilder params(Map<String, Object> params) {
            request.getRequestParams().put(params);
            return this;
        }

        public AbstractBuilder params(MSHttpRequestParams params) {
            request.getRequestParams().put(params);
            return this;
        }

        public AbstractBuilder accept(String acceptType){
             // Goes through setHeader, so it replaces the Accept value set from the response
             // handler. A later responseHandler call sets it again.
             return setHeader("Accept", acceptType);
        }

        public AbstractBuilder callback(IHttpCallback callback) {
            request.setCallback(callback);
            return this;
        }

        public AbstractBuilder showErrorToast(boolean showErrorToast) {
            request.setShowErrorToast(showErrorToast);
            return this;
        }

        public AbstractBuilder showLoading(boolean showLoading) {
            request.setShowLoading(showLoading);
            return this;
        }

        public AbstractBuilder loadingMsg(String loadingMsg){
            request.setLoadingMsg(loadingMsg);
            return this;
        }

        public AbstractBuilder loadingMsg(int resId){
            // The resource is resolved from the application at call time, then passed to the
            // string overload.
            loadingMsg(Foundation.shareInstance().currentApplication().getString(resId));
            return this;
        }

        public AbstractBuilder setProcessCommonError(boolean processCommonError) {
            request.setProcessCommonError(processCommonError);
            return this;
        }

        public AbstractBuilder showCloseButton(boolean show) {
            request.showCloseButton(show);
            return this;
        }

        public AbstractBuilder cacheControl(CacheControl cacheControl) {
            request.setCacheControl(cacheControl);
            return this;
        }

        public AbstractBuilder saveFileTo(String filePath) {
            request.setDownloadFilePath(filePath);
            return this;
        }

        public AbstractBuilder client(MSHttpClient client) {
            request.setClient(client);
            return this;
        }

        /**
         * Returns the accumulated instance itself; calling build twice gives the same request.
         */
        public T build() {
            return request;
        }

        protected abstract T createRequest();
    }
}
