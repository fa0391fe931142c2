/*
 * Passes the raw body bytes through unchanged as the result data, never sets an exception, and
 * asks for octet-stream content.
 */
package com.lorbelix.glowcamera.foundation.net.response;

import com.lorbelix.glowcamera.foundation.net.MSHttpResponseHandler;

public class BytesResponseHandler extends MSHttpResponseHandler {
	
	
	@Override
	protected ParseResult parse(byte[] buffer) {
		ParseResult res = new ParseResult();
		res.data = buffer;
		
		return res;
	}

	@Override
	public String getAcceptType() {
		return "application/octet-stream";
	}
}
