package com.google.android.exoplayer2.ui;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. AspectRatioFrameLayout: the resize mode the code hands to PlayerView.
 */
public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_ZOOM = 4;

    private AspectRatioFrameLayout() {
    }
}
