package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. ShuffleOrder: the order a concatenation would shuffle in; nothing shuffles here.
 */
public interface ShuffleOrder {

    class DefaultShuffleOrder implements ShuffleOrder {

        public DefaultShuffleOrder(int length) {
        }
    }
}
