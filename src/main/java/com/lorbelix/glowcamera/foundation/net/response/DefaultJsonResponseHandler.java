/*
 * Parses a plain JSON object body. The response counts as failed whenever an "error_message" field
 * is present, and that field's value becomes both code and msg. Data is the "result" field if
 * there is one, otherwise the whole object. A body that is not a JSON object, such as an array,
 * gives a data-error result. When the request is in debug mode, the URL and parsed object are
 * logged through Logger.
 */
package com.lorbelix.glowcamera.foundation.net.response;

import android.util.Base64;

import com.lorbelix.glowcamera.foundation.net.HttpErrorException;
import com.lorbelix.glowcamera.foundation.net.MSHttpResponseHandler;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJsonResponseHandler extends MSHttpResponseHandler {

    private static final String TAG = "DefaultJsonResponseHandler";

    /**
     * Fixed to false in this class, so the body is read directly as default-charset text and the
     * Base64 branch does not run.
     */
    private boolean mBase64Encode = false;

    @Override
    protected ParseResult parse(byte[] buffer) {
        ParseResult res = new ParseResult();

        String json;
        if (mBase64Encode) {
            try {
                json = new String(Base64.decode(buffer, Base64.DEFAULT));
            } catch (Exception e) {
                json = null;
            }
            if (json == null) {
                res.exception = new HttpErrorException(HttpErrorException.ERRCODE_DATA_ERROR, String.format("\"%s\" is not a json", json));
                return res;
            }
        } else {
            json = new String(buffer);
        }

        JSONObject jObj = null;
        try {
            jObj = new JSONObject(json);
            // jObj is assigned before logging, so an exception from the logging step lands in the
            // empty catch while parsing continues.
            if (mRequest.isDebug()) {
                JSONObject jRes = new JSONObject();
                jRes.put("url", mRequest.getUrl());
                jRes.put("result", jObj);
                Logger.json(jRes.toString());
            }
        } catch (Exception e) {
        }
        if (jObj == null) {
            res.exception = new HttpErrorException(HttpErrorException.ERRCODE_DATA_ERROR, String.format("\"%s\" is not a json", json));
            return res;
        }

        res.code = optCode(jObj);
        res.msg = optMessage(jObj);


        // {"error_message":"token expired"} fails with code and msg "token expired", and data is
        // the whole object. {"result":[1,2]} succeeds with the array as data.
        boolean isOk = isSuccess(jObj);

        try {
            // A top-level "result" field is the data; without one the whole object is.
            if (jObj.has("result")) {
                res.data = optResult(jObj);
            } else {
                res.data = jObj;
            }
        } catch (Exception e) {
        }


        if (!isOk) {
            res.exception = new HttpErrorException(res.code,res.msg);
        }


        return res;
    }

    /**
     * Only presence matters, so {"error_message":""} still counts as a failure.
     */
    protected boolean isSuccess(JSONObject jData) {
        return !jData.has("error_message");
    }

    protected String optCode(JSONObject jData) {
        return jData.optString("error_message", "");
    }

    protected String optMessage(JSONObject jData) {
        return jData.optString("error_message", "");
    }

    protected Object optResult(JSONObject jData) throws JSONException {
        return jData.get("result");
    }

    @Override
    public String getAcceptType() {
        return "application/json";
    }
}
