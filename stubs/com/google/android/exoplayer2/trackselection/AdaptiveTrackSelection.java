package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. AdaptiveTrackSelection: only its Factory is used, to make a track selector.
 */
public class AdaptiveTrackSelection {

    public static class Factory {
    }
}
