/*
 * Resolves request URLs through a static table that maps a scheme to a list of hosts, and on
 * connection-type failures moves the request to the next host for that scheme.
 * replaceHostByUrlScheme turns a URL into a ValidUrls holding the scheme and one candidate URL per
 * configured host. onExecuteBefore picks the candidate at the per-scheme index stored in
 * ValidUrlsIndex. onFailure advances that shared index and switches the URL, so a host reached
 * after a switch becomes the starting host for later requests with the same scheme. onFinally
 * resets the per-request retry counter.
 */
package com.lorbelix.glowcamera.foundation.http;

import android.text.TextUtils;

import com.lorbelix.glowcamera.foundation.net.DefaultRequest;
import com.lorbelix.glowcamera.foundation.net.HttpErrorException;
import com.lorbelix.glowcamera.foundation.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessRequest extends DefaultRequest {

    /**
     * Counts retryable failures for this request. Once it reaches the number of candidate URLs,
     * the failure is handed to the base class.
     */
    private int mRetryCount;
    /**
     * Resolved on the first onExecuteBefore and then kept, so repeated executions of this object
     * reuse the same candidate list.
     */
    ValidUrls mValidUrls;
    private static String ChannelValue = "";

    public BusinessRequest() {
        super();
    }

    private static JSONObject Schemes = new JSONObject();

    public static void setSchemes(JSONObject schemes) {
        Schemes = schemes;
    }

    public static String getChannelValue() {
        return ChannelValue;
    }

    public static void setChannelValue(String channelValue) {
        ChannelValue = channelValue;
    }


    private static String ChannelName = "";

    public static String getChannelName() {
        return ChannelName;
    }

    public static void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public static List<String> getImageAddress(String imgUrl) {
        if(TextUtils.isEmpty(imgUrl)) {
            return Collections.emptyList();
        }
        else if(imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            return Collections.singletonList(imgUrl);
        }
        else {
            return replaceHostByUrlScheme("img://".concat(imgUrl)).mUrls;
        }
    }
    public static ValidUrls replaceHostByUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return new ValidUrls(null, new ArrayList<String>());
        } else if (Schemes == null || Schemes.length() == 0) {
            return new ValidUrls(null, Collections.singletonList(url));
        }
        int index = url.indexOf("://");
        if (index < 0) {
            // No scheme given: fall back to the "msvr://" scheme
            if (!url.startsWith("//")) {
                // Normalises every form to "//path" before "msvr:" is prepended: "/x" becomes
                // "//x", "x" becomes "//x", and "//x" is left unchanged.
                if (url.startsWith("/")) {
                    url = "/".concat(url);
                } else {
                    url = "//".concat(url);
                }
            }
            url = "msvr:".concat(url);
            index = url.indexOf("://");
        }

        String scheme = url.substring(0, index).concat("://");
        String host = url.substring(index + 3);
        if (host.startsWith("/")) {
            host = host.substring(1);
        }

        JSONArray hosts = Schemes.optJSONArray(scheme);
        if (hosts == null || hosts.length() == 0) {
            return new ValidUrls(scheme, Collections.singletonList(url));
        }

        // Blank entries in the host array are skipped; when none is left the URL stays as given,
        // as with no host array.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < hosts.length(); i++) {
            String hostInfo = hosts.optString(i);
            if (!TextUtils.isEmpty(hostInfo)) {
                if (!hostInfo.endsWith("/")) {
                    hostInfo = hostInfo + "/";
                }
                list.add(hostInfo.concat(host));
            }
        }

        return new ValidUrls(scheme, list.isEmpty() ? Collections.singletonList(url) : list);
    }

    /**
     * Shared by all requests. Holds, for each scheme, the index of the candidate URL last switched
     * to. Entries are created at 0 the first time a scheme is seen.
     */
    private static Map<String, Integer> ValidUrlsIndex = new ConcurrentHashMap<>();

    @Override
    protected boolean onExecuteBefore() {
        if (mValidUrls == null) {
            mValidUrls = replaceHostByUrlScheme(getUrl());
        }

        // mScheme is null when the scheme table was empty; in that case the single entry is the
        // URL as given.
        if (TextUtils.isEmpty(mValidUrls.mScheme)) {
            // 只有一个地址
            setUrl(mValidUrls.mUrls.get(0));
        } else {
            // 同一个scheme的多个地址，选择最后一个请求成功的
            Integer integer = ValidUrlsIndex.get(mValidUrls.mScheme);
            if (integer == null) {
                // Double-checked under the class lock, so two first requests for a scheme insert
                // the starting index only once.
                synchronized (BusinessRequest.class) {
                    integer = ValidUrlsIndex.get(mValidUrls.mScheme);
                    if (integer == null) {
                        integer = 0;
                        ValidUrlsIndex.put(mValidUrls.mScheme, integer);
                    }
                }
            }

            // Covers an index stored from a longer candidate list, for example before setSchemes
            // changed the table; the first candidate is used instead.
            if (integer < mValidUrls.mUrls.size()) {
                setUrl(mValidUrls.mUrls.get(integer));
            } else {
                setUrl(mValidUrls.mUrls.get(0));
            }
        }

        // Runs after the URL is final; the base step adds the common parameters when they are
        // enabled.
        return super.onExecuteBefore();
    }

    @Override
    protected boolean onFailure(HttpErrorException e, Object extra) {
        // The string code is parsed with a fallback of 0, which matches none of the retryable
        // codes below.
        int errorCode = StringUtil.str2Int(e.getErrorCode(), 0);
        if (403 == errorCode
                || 404 == errorCode
                || HttpErrorException.ERRCODE_CONNECT_EXCEPTION == errorCode
                || HttpErrorException.ERRCODE_UNKNOWN_HOST == errorCode) {
            // 只有 域名连接问题、后台运维异常 才重试
            mRetryCount++;
            // With 3 candidates, the first two retryable failures switch hosts. The third brings
            // mRetryCount to 3 and is reported through the base class.
            if (mRetryCount >= mValidUrls.mUrls.size()) {
                return super.onFailure(e, extra);
            }

            // Steps from the shared index and wraps around. With 3 candidates and index 2, the
            // next index is 0. The new index is stored for later requests, and true is returned
            // instead of passing the failure on.
            Integer integer = ValidUrlsIndex.get(mValidUrls.mScheme) + 1;
            if (integer >= mValidUrls.mUrls.size()) {
                integer = 0;
            }
            synchronized (BusinessRequest.class) {
                ValidUrlsIndex.put(mValidUrls.mScheme, integer);
            }
            setUrl(mValidUrls.mUrls.get(integer));
            return true;
        } else {
            return super.onFailure(e, extra);
        }
    }

    @Override
    protected void onFinally() {
        super.onFinally();
        // Reset after the base finally step, so a later execution of the same object again gets
        // one attempt per candidate.
        mRetryCount = 0;
    }

    /**
     * Holds the scheme with its "://" suffix, or null when no scheme table was set, together with
     * the candidate URLs in host-array order.
     */
    public static final class ValidUrls {
        private String mScheme;
        private List<String> mUrls;

        public ValidUrls(String scheme, List<String> urls) {
            mScheme = scheme;
            mUrls = urls;
        }

        public String getScheme() {
            return mScheme;
        }

        public List<String> getUrls() {
            return mUrls;
        }
    }

    /**
     * The builder for this class. Its createRequest returns a BusinessRequest, so every
     * AbstractBuilder setter configures one.
     */
    public static class Builder extends AbstractBuilder<BusinessRequest> {
        @Override
        protected BusinessRequest createRequest() {
            return new BusinessRequest();
        }
    }
}
