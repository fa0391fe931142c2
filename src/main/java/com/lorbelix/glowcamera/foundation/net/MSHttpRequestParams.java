/*
 * Collects the parameters for one request in three insertion-ordered maps (plain values, input
 * streams and files) and turns them into a URL query for GET or an OkHttp RequestBody for POST.
 * Any stream or file makes isMustPost true, which the request uses to force POST, and makes
 * getBody build multipart form data. Without them, contentType picks the body: JSON by default,
 * Base64 of that JSON under text/html, or a URL-encoded form for any other value. Query and
 * multipart fields take only Number, Boolean and String values; the form body also expands
 * Collections and Object arrays.
 */
package com.lorbelix.glowcamera.foundation.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.lorbelix.glowcamera.foundation.utils.FileUtil;
import com.lorbelix.glowcamera.foundation.utils.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public class MSHttpRequestParams implements Cloneable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    public static final String UTF_8_STR = "utf-8";
    public static final String APPLICATION_FORM = "application/x-www-form-urlencoded";
    public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
    /**
     * Used as the media type of the Base64-encoded JSON body.
     */
    public static final String APPLICATION_JSON_BASE64 = "text/html";

    /**
     * Decides the body only when no streams or files are present; any value other than the JSON
     * and text/html constants yields a form body.
     */
    private @ContentType String contentType = APPLICATION_JSON;

    /**
     * A key can sit in more than one of these maps at once; remove() and has() check all three.
     */
    private LinkedHashMap<String, Object> objectParams = new LinkedHashMap<String, Object>();
    private LinkedHashMap<String, StreamWrapper> streamParams = new LinkedHashMap<String, StreamWrapper>();
    private LinkedHashMap<String, List<FileWrapper>> fileParams = new LinkedHashMap<String, List<FileWrapper>>();

    public void setContentType(@ContentType String contentType) {
        this.contentType = contentType;
    }

    public void appendCommonParams() {
    }

    /**
     * Copies each key whose opt() value is not Java null; JSONObject.NULL is an object, so it is
     * kept. Values go through put(String, Object), so even a stream value lands in objectParams.
     */
    public void put(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) return;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if (value == null) continue;
            put(key, value);
        }
    }

    /**
     * Map-by-map putAll: entries from params win on key clashes, and the wrapper objects and file
     * lists are shared, not copied.
     */
    public void put(MSHttpRequestParams params) {
        if (params == null) return;
        this.objectParams.putAll(params.objectParams);
        this.streamParams.putAll(params.streamParams);
        this.fileParams.putAll(params.fileParams);
    }

    public void put(Map<String, Object> map) {
        if (map != null) {
            objectParams.putAll(map);
        }
    }

    /**
     * No null check: a null value is stored, has() reports the key, and query, form and multipart
     * building skip it because it matches no type test.
     */
    public void put(String key, Object value) {
        objectParams.put(key, value);
    }

    public void put(String key, InputStream inputStream) {
        put(key, inputStream, null);
    }

    public void put(String key, InputStream inputStream, String name) {
        put(key, inputStream, name, null);
    }

    /**
     * Ignored when key is empty or the stream is null; a later call with the same key replaces the
     * stream.
     */
    public void put(String key, InputStream inputStream, String name, String contentType) {
        if (TextUtils.isEmpty(key) || inputStream == null) return;
        streamParams.put(key, new StreamWrapper(inputStream, name, contentType));
    }

    public void put(String key, File file) {
        put(key, file, null);
    }

    /**
     * Ignored for a null or missing file or an empty key; otherwise any earlier list under key is
     * replaced by a one-item list.
     */
    public void put(String key, File file, String contentType) {
        if (file == null || !file.exists() || TextUtils.isEmpty(key)) return;
        List<FileWrapper> fileWrappers = new ArrayList<MSHttpRequestParams.FileWrapper>();
        fileWrappers.add(new FileWrapper(file, contentType));
        fileParams.put(key, fileWrappers);
    }

    /**
     * Replaces any list under key with one wrapper per file, each typed from its extension; files
     * are not checked for existence here.
     */
    public void put(String key, File[] files) {
        List<FileWrapper> fileWrappers = new ArrayList<MSHttpRequestParams.FileWrapper>();
        for (File file : files) {
            fileWrappers.add(new FileWrapper(file, null));
        }
        fileParams.put(key, fileWrappers);
    }

    public boolean isEmpty() {
        return objectParams.isEmpty() && fileParams.isEmpty() && streamParams.isEmpty();
    }

    public void clear() {
        objectParams.clear();
        fileParams.clear();
        streamParams.clear();
    }

    public void remove(String key) {
        objectParams.remove(key);
        streamParams.remove(key);
        fileParams.remove(key);
    }

    public boolean has(String key) {
        return objectParams.containsKey(key) || streamParams.containsKey(key) || fileParams.containsKey(key);
    }

    /**
     * True as soon as a stream or file is present, since only a request body can carry them.
     */
    public boolean isMustPost() {
        return !streamParams.isEmpty() || !fileParams.isEmpty();
    }

    /**
     * Returns an empty string when there are no object params, else "?" followed by key=value
     * pairs with only the values encoded. For a=1 and b="x y" the result is ?a=1&b=x%20y.
     */
    public String getQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!objectParams.isEmpty()) {
            stringBuilder.append("?");
            for (Map.Entry<String, Object> entry : objectParams.entrySet()) {
                Object value = entry.getValue();
                // Only Number, Boolean and String values go into the query, each URL-encoded so a
                // space, "&" or "=" stays inside its value.
                if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                    stringBuilder.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(value))).append("&");
                }
            }
            // Drops the trailing "&"; if no value qualified, the lone "?" is the last character
            // and is dropped instead, so a map holding only a List yields "".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Streams or files always mean multipart, whatever contentType says.
     */
    public RequestBody getBody() {
        RequestBody body;
        if (this.streamParams.isEmpty() && this.fileParams.isEmpty()) {
            if (TextUtils.equals(contentType, MSHttpRequestParams.APPLICATION_JSON))
                body = createJsonRequestBody();
            else if (TextUtils.equals(contentType, MSHttpRequestParams.APPLICATION_JSON_BASE64)) {
                body = createJsonRequestBodyBase64();
            } else body = createFormRequestBody();
        } else {
            body = createMultiPartRequestBody();
        }
        return body;
    }

    /**
     * Built anew from objectParams on each call, so later puts show up in the next body or log
     * line.
     */
    public JSONObject getJsonObjectBody() {
        return new JSONObject(objectParams);
    }

    /**
     * Returns the live map, so edits through it change these params directly.
     */
    public Map<String, Object> getObjectParams() {
        return objectParams;
    }

    private RequestBody createJsonRequestBody() {
        // The media type is application/json; charset=utf-8.
        return RequestBody.create(MediaType.parse(String.format("%s; charset=%s", APPLICATION_JSON, UTF_8_STR)), getJsonObjectBody().toString());
    }

    /**
     * NO_PADDING and NO_WRAP drop the trailing "=" and line breaks: the 7-byte JSON {"a":1}
     * encodes to 10 characters instead of 12. If the UTF-8 lookup throws, the same encoding runs
     * on bytes in the platform's default charset.
     */
    private RequestBody createJsonRequestBodyBase64() {
        MediaType mediaType = MediaType.parse(String.format("%s; charset=%s", APPLICATION_JSON_BASE64,
                UTF_8_STR));
        JSONObject jsonObject = getJsonObjectBody();
        try {
            return RequestBody.create(mediaType, Base64.encode(jsonObject.toString().getBytes(UTF_8_STR), Base64.NO_PADDING | Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return RequestBody.create(mediaType, Base64.encode(jsonObject.toString().getBytes(),
                    Base64.NO_PADDING | Base64.NO_WRAP));
        }
    }

    /**
     * A scalar becomes one field; a Collection or Object[] becomes one field per scalar element
     * under the same key, so ids=[1,2] sends ids=1&ids=2. Other values are left out, such as
     * nested lists, null elements and primitive arrays like int[], which are not Object[].
     */
    private RequestBody createFormRequestBody() {
        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : objectParams.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                formBody.add(entry.getKey(), value.toString());
            } else if (value instanceof Collection) {
                for (Object milt : (Collection<Object>) value) {
                    if (milt instanceof Number || milt instanceof Boolean || milt instanceof String) {
                        formBody.add(entry.getKey(), milt.toString());
                    }
                }
            } else if (value instanceof Object[]) {
                for (Object milt : (Object[]) value) {
                    if (milt instanceof Number || milt instanceof Boolean || milt instanceof String) {
                        formBody.add(entry.getKey(), milt.toString());
                    }
                }
            }
        }
        return formBody.build();
    }

    /**
     * Parts go in order: scalar object params, then streams, then files, each in insertion order.
     * Collections and arrays are not expanded here, unlike in the form body.
     */
    private RequestBody createMultiPartRequestBody() {
        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : objectParams.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                multipartBody.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        for (Map.Entry<String, StreamWrapper> entry : streamParams.entrySet()) {
            // Each stream part gets a Content-Disposition header naming the key and the wrapper's
            // name as filename, plus a binary transfer-encoding header.
            multipartBody.addPart(
                    Headers.of("Content-Disposition", String.format("form-data;name=\"%s\";filename=\"%s\"", entry.getKey(), entry.getValue().name),
                            "Content-Transfer-Encoding", "binary"),
                    createStreamBody(entry.getValue().contentType, entry.getValue().inputStream)
            );
        }
        for (Map.Entry<String, List<FileWrapper>> entry : fileParams.entrySet()) {
            for (FileWrapper wrapper : entry.getValue()) {
                // One part per file under the same key, typed from the wrapper's content type.
                multipartBody.addPart(Headers.of("Content-Disposition",
                        String.format("form-data;name=\"%s\";filename=\"%s\"", entry.getKey(), wrapper.file.getName())),
                        RequestBody.create(MediaType.parse(wrapper.contentType), wrapper.file));
            }
        }
        return multipartBody.build();
    }

    /**
     * Copies the InputStream straight into the request sink instead of reading it into memory
     * first.
     */
    private RequestBody createStreamBody(final String contentType, final InputStream inputStream) {
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return MediaType.parse(contentType);
            }

            // Only a ByteArrayInputStream's available() is its whole remaining size; any other
            // stream may hold more, so its length is left unknown (the superclass value, -1).
            @Override
            public long contentLength() throws IOException {
                try {
                    if (inputStream instanceof ByteArrayInputStream) return inputStream.available();
                } catch (Exception e) {
                }
                return super.contentLength();
            }

            // The source goes to IOUtil.close in finally, even when the copy throws. Once read to
            // the end, the stream has nothing left for a second write.
            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    IOUtil.close(source);
                }
            }
        };
    }

    /**
     * A null or empty content type falls back to application/octet-stream, so createStreamBody
     * always has a type to parse.
     */
    public static class StreamWrapper {
        public final InputStream inputStream;
        public final String name;//文件名
        public final String contentType;

        public StreamWrapper(InputStream inputStream, String name, String contentType) {
            this.inputStream = inputStream;
            this.name = name;
            this.contentType = TextUtils.isEmpty(contentType) ? APPLICATION_OCTET_STREAM : contentType;
        }
    }

    public static class FileWrapper {
        public final File file;
        public final String contentType;

        /**
         * With no content type given, the extension from FileUtil.getExtension decides, ignoring
         * case: jpg or jpeg gives image/jpeg, png gives image/png, gif gives image/gif, and
         * anything else gives application/octet-stream. An extension of JPG also maps to
         * image/jpeg.
         */
        public FileWrapper(File file, String contentType) {
            this.file = file;
            if (TextUtils.isEmpty(contentType)) {
                String ext = FileUtil.getExtension(file.getName());
                if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))
                    contentType = "image/jpeg";
                else if (ext.equalsIgnoreCase("png"))
                    contentType = "image/png";
                else if (ext.equalsIgnoreCase("gif"))
                    contentType = "image/gif";
                else contentType = APPLICATION_OCTET_STREAM;
            }
            this.contentType = contentType;
        }

    }
}
