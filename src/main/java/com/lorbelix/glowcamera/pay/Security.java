package com.lorbelix.glowcamera.pay;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase against the app's licence key: the store signs each purchase's original JSON
 * with SHA1withRSA, and only the holder of the private half can make a signature that verifies.
 */
public class Security {
    private static final String TAG = "billing";

    /**
     * The key is the base64 X.509 (SubjectPublicKeyInfo) form of an RSA public key.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | NullPointerException | GeneralSecurityException e) {
            throw new IOException("Invalid key: " + e.getMessage(), e);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        // A missing key, missing data or missing signature counts as not verified, not as an
        // error.
        if (publicKey == null || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers exactly these UTF-8 bytes, so any change to the JSON text, even
            // whitespace, fails verification.
            verifier.update(signedData.getBytes("UTF-8"));
            // A signature that isn't Base64 throws IllegalArgumentException, which is caught below
            // and treated as a failed check.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException | IOException e) {
            Log.d(TAG, "Signature verification failed: " + e.getMessage());
            return false;
        }
    }
}
