package com.loopj.android.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for loopj's SmartImageView (com.loopj.android.image), which no registry serves:
 * the callers use it as a plain ImageView.
 */
public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }
}
