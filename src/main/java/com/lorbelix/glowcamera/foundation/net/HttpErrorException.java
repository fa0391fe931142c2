/*
 * Represents both transport failures and server errors as one IOException type, carrying a string
 * error code and a localized message. The IOException constructor maps the cause's class to a
 * negative code and a string resource. The code/message constructors build a message of the form
 * "<message> <label>:<code>". getMessage prefers that message over the superclass one, and every
 * string lookup yields null when no current application is set.
 */
package com.lorbelix.glowcamera.foundation.net;

import android.text.TextUtils;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpErrorException extends IOException {

    /**
     * 以下是描述的错误码
     */
    public static final int ERRCODE_NONE = 0;
    /*
     * 请求超时
     */
    public static final int ERRCODE_CONNECT_TIMEOUT_ERROR = -101;
    /*
     * 网络超时
     */
    public static final int ERRCODE_SOCKET_TIMEOUT_ERROR = -102;
    /*
     * 证书无效
     */
    public static final int ERRCODE_REQUEST_CERTIFICATE_INVALID = -103;
    /*
     * 未知的host错误
     */
    public static final int ERRCODE_UNKNOWN_HOST = -104;
    /*
     * 连接异常
     */
    public static final int ERRCODE_CONNECT_EXCEPTION = -105;
    /*
     * 数据异常
     */
    public static final int ERRCODE_DATA_ERROR = -106;
    /**
     * 未知错误
     */
    public static final int ERRCODE_REQUEST_UNKNOWN_ERROR = -199;

    public static String UNKNOWN = "unknown error";
    /**
     * Kept as a string, so server codes and the negative local codes share one field.
     * BusinessRequest parses it back to an int.
     */
    protected String mErrorCode = String.valueOf(ERRCODE_NONE);
    protected String mErrorMessage;

    public HttpErrorException(IOException e) {
        super(e);

        // Both timeout kinds show the same message but keep separate codes.
        if (e instanceof ConnectTimeoutException) {
            mErrorCode = String.valueOf(ERRCODE_CONNECT_TIMEOUT_ERROR);
            mErrorMessage = loadErrorString(R.string.network_socket_timeout);
        } else if (e instanceof SocketTimeoutException) {
            mErrorCode = String.valueOf(ERRCODE_SOCKET_TIMEOUT_ERROR);
            mErrorMessage = loadErrorString(R.string.network_socket_timeout);
        } else if (e instanceof SSLPeerUnverifiedException) {
            mErrorCode = String.valueOf(ERRCODE_REQUEST_CERTIFICATE_INVALID);
            mErrorMessage = loadErrorString(R.string.network_certificate_invalid);
        } else if (e instanceof UnknownHostException) {
            mErrorCode = String.valueOf(ERRCODE_UNKNOWN_HOST);
            // A negative network type means there is no connection, so an unknown host is reported
            // as no network instead of a bad host.
            if (NetworkStatusObserver.getNetworkType() < 0) {
                mErrorMessage = loadErrorString(R.string.network_not_network);
            } else {
                mErrorMessage = loadErrorString(R.string.network_unknown_host);
            }
        } else if (e instanceof ConnectException) {
            mErrorCode = String.valueOf(ERRCODE_CONNECT_EXCEPTION);
            mErrorMessage = loadErrorString(R.string.network_connect_exception);
        } else {
            // 未知的网络异常错误
            mErrorCode = String.valueOf(ERRCODE_REQUEST_UNKNOWN_ERROR);
            mErrorMessage = loadErrorString(R.string.network_network_unavailable);
        }
    }


    public HttpErrorException(String errorCode, String errorMessage) {
        super();
        // Example: code "500", message "Busy" and error-code label L produce "Busy L:500". An
        // empty message is first replaced by the default request-failed string.
        String conString = loadErrorString(R.string.network_error_code);
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = loadErrorString(R.string.network_request_fail);
        }

        // Reached when both the given message and the default string are empty or null, as happens
        // when no current application is available.
        if (TextUtils.isEmpty(errorMessage)) {
            mErrorMessage = String.format("request failed %s:%s", conString, errorCode);
        } else {
            mErrorMessage = String.format("%s %s:%s", errorMessage, conString, errorCode);
        }
        mErrorCode = errorCode;
    }

    public HttpErrorException(int errorCode, String errorMessage) {
        this(String.valueOf(errorCode), errorMessage);
    }

    public String getErrorCode() {
        return mErrorCode;
    }


    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(mErrorMessage)) {
            return mErrorMessage;
        }

        // Falls back to the cause-based message that IOException builds.
        return super.getMessage();
    }

    /**
     * Yields null instead of throwing when there is no current application; callers above treat
     * null like an empty string.
     */
    private String loadErrorString(int resStrId) {
        return Foundation.shareInstance().currentApplication() == null ? null : Foundation.shareInstance().currentApplication().getString(resStrId);
    }
}
