package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. ExoPlayerFactory: makes a SimpleExoPlayer.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // The context and track selector are ignored here; nothing is built from them.
        return new SimpleExoPlayer();
    }
}
