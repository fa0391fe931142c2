package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. DefaultBandwidthMeter: nothing is downloaded, so nothing is measured.
 */
public class DefaultBandwidthMeter {
}
