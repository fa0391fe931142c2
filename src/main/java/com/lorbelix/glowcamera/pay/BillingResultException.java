/*
 * An unchecked exception that carries a billing response code next to its message, which
 * getResponseCode returns.
 */
package com.lorbelix.glowcamera.pay;

public class BillingResultException extends RuntimeException {
    private int mCode;

    public BillingResultException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getResponseCode() {
        return mCode;
    }
}
