/*
 * Parses a Base64-wrapped JSON envelope, taking code from "status", msg from "info" and data from
 * "data". A body that fails Base64 decoding or JSON parsing gives a data-error result. A response
 * counts as successful only if it has a "status" field equal to okCode. The protected opt methods
 * and okCode let subclasses rename fields or change the success code. However, the presence check
 * stays on "status" even if optCode is overridden. mBase64Encode is fixed to true in this class.
 */
package com.lorbelix.glowcamera.foundation.net.response;

import android.util.Base64;

import com.lorbelix.glowcamera.foundation.net.HttpErrorException;
import com.lorbelix.glowcamera.foundation.net.MSHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBase64JsonResponseHandler extends MSHttpResponseHandler {

    private static final String TAG = "DefaultBase64JsonResponseHandler";

    private boolean mBase64Encode = true;

    @Override
    protected ParseResult parse(byte[] buffer) {
        ParseResult res = new ParseResult();

        String json;
        if (mBase64Encode) {
            try {
                // Base64.decode throws IllegalArgumentException on malformed input; that exception
                // is caught, and the resulting null becomes a data-error result.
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

        JSONObject jObj;
        try {
            jObj = new JSONObject(json);
        } catch (Exception e) {
            jObj = null;
        }
        if (jObj == null) {
            res.exception = new HttpErrorException(HttpErrorException.ERRCODE_DATA_ERROR, String.format("\"%s\" is not a json", json));
            return res;
        }

        res.code = optCode(jObj);
        res.msg = optMessage(jObj);


        // {"status":"1","info":"ok"} succeeds. optString turns a numeric 1 into "1", so that also
        // succeeds. {"status":"0","info":"bad"} fails with code "0" and msg "bad".
        boolean isOk = okCode().equals(res.code);

        try {
            // A missing "data" field makes get throw; the exception is swallowed and data stays
            // null, without affecting success.
            res.data = optResult(jObj);
        } catch (Exception e) {
        }


        // A missing "status" yields a format error even though optCode would have returned "".
        if (!jObj.has("status")) {
            res.exception = new HttpErrorException(HttpErrorException.ERRCODE_DATA_ERROR, "format error");
        } else if (!isOk) {
            res.exception = new HttpErrorException(res.code,res.msg);
        }


        return res;
    }

    protected String okCode() {
        return "1";
    }

    protected String optCode(JSONObject jData) {
        return jData.optString("status", "");
    }

    protected String optMessage(JSONObject jData) {
        return jData.optString("info", "");
    }

    protected Object optResult(JSONObject jData) throws JSONException {
        return jData.get("data");
    }

    @Override
    public String getAcceptType() {
        return "application/json";
    }
}
