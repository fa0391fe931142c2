package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. SimpleExoPlayer: it keeps what it is given (the source, repeat mode,
 * play-when-ready, volume) until it is released, and plays nothing.
 */
public class SimpleExoPlayer implements Player {

    private MediaSource mediaSource;
    private int repeatMode;
    private boolean playWhenReady;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        released = true;
        playWhenReady = false;
        mediaSource = null;
    }
}
