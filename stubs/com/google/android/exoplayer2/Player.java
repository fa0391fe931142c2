package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. Player: the repeat mode the code sets.
 */
public interface Player {

    int REPEAT_MODE_ALL = 2;
}
