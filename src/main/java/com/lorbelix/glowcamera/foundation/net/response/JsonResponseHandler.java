/*
 * Parses the body as a JSON object, falling back to a JSON array, and puts whichever parsed into
 * data. "[1,2]" fails as an object but succeeds as an array. Text that is neither gives a
 * data-error exception whose message includes the text. No envelope fields are checked.
 */
package com.lorbelix.glowcamera.foundation.net.response;

import com.lorbelix.glowcamera.foundation.net.HttpErrorException;
import com.lorbelix.glowcamera.foundation.net.MSHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler extends MSHttpResponseHandler {
	
	@Override
	protected ParseResult parse(byte[] buffer) {
		ParseResult res = new ParseResult();

		String json = new String(buffer);
		JSONObject jObj = null;
		JSONArray jArr = null;
		try {
			jObj = new JSONObject(json);
			res.data = jObj;
		} catch (JSONException e) {
			try {
				jArr = new JSONArray(json);
				res.data = jArr;
			} catch (JSONException e1) {
				res.data = null;
				res.exception = new HttpErrorException(HttpErrorException.ERRCODE_DATA_ERROR,String.format("\"%s\" is not a json",json));
			}
				
		}
		
		
		
		return res;
	}
	
	@Override
	public String getAcceptType() {
		return "application/json";
	}
}
