package com.lorbelix.glowcamera.services;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.Foundation;
import com.lorbelix.glowcamera.foundation.http.BusinessRequest;
import com.lorbelix.glowcamera.foundation.net.HttpCallbackEmptyImplements;
import com.lorbelix.glowcamera.foundation.net.MSHttpRequest;
import com.lorbelix.glowcamera.foundation.net.MSHttpRequestParams;

import org.json.JSONObject;

/**
 * Access token of the image-style API (OAuth client credentials from the settings in
 * values/http.xml) and decoding of the Base64 images it returns.
 */
public class AuthService {

    /**
     * Volatile because the request callback writes it while any getAuth caller may read it.
     */
    private static volatile String sAccessToken;

    /**
     * Starts fetching a fresh token in the background and returns the one held so far (null until
     * the first answer arrives).
     */
    public static String getAuth() {
        Application app = Foundation.shareInstance().currentApplication();
        new BusinessRequest.Builder()
                .url(app.getString(R.string.auth_token_url))
                .method(MSHttpRequest.POST)
                .contentType(MSHttpRequestParams.APPLICATION_FORM)
                .param("grant_type", "client_credentials")
                .param("client_id", app.getString(R.string.auth_client_id))
                .param("client_secret", app.getString(R.string.auth_client_secret))
                .showLoading(false)
                .showErrorToast(false)
                .callback(new HttpCallbackEmptyImplements() {
                    @Override
                    public void onSuccess(MSHttpRequest request, Object response) {
                        String token = ((JSONObject) response).optString("access_token");
                        // An answer without access_token leaves the token held so far in place.
                        if (!token.isEmpty()) {
                            sAccessToken = token;
                        }
                    }
                })
                .build()
                .execute();
        // The request started above hasn't answered yet. Each call starts one more request.
        return sAccessToken;
    }

    /**
     * Null when the text is not Base64 or its bytes are not an image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that aren't an image rather than throwing.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
