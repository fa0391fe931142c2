/*
 * Returns the body decoded as a default-charset String as data, never sets an exception, and asks
 * for text/html.
 */
package com.lorbelix.glowcamera.foundation.net.response;

import com.lorbelix.glowcamera.foundation.net.MSHttpResponseHandler;

public class TextResponseHandler extends MSHttpResponseHandler {
	
	
	@Override
	protected ParseResult parse(byte[] buffer) {
		ParseResult res = new ParseResult();
		res.data = new String(buffer);
		
		return res;
	}
	
	@Override
	public String getAcceptType() {
		return "text/html";
	}
}
