package com.lorbelix.glowcamera.pay;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * A purchase whose acknowledged flag can be set once the app has acknowledged it; everything else
 * is read from the wrapped purchase's JSON and signature.
 */
public class PurchaseWrap extends Purchase {
    private boolean mAcknowledged;

    /**
     * payload is the developer payload the flow was launched with; nothing reads it back.
     */
    public PurchaseWrap(Purchase purchase, String payload) throws JSONException {
        super(purchase.getOriginalJson(), purchase.getSignature());
        // Copied from the wrapped purchase and then kept apart from the JSON, so setAcknowledged
        // can change it.
        mAcknowledged = purchase.isAcknowledged();
    }

    public void setAcknowledged(boolean acknowledged) {
        mAcknowledged = acknowledged;
    }

    @Override
    public boolean isAcknowledged() {
        return mAcknowledged;
    }
}
