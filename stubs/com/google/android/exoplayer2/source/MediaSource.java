package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. MediaSource: what a player is prepared with.
 */
public interface MediaSource {
}
