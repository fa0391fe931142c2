package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), whose served releases lack the API the code calls;
 * a player engine is not rebuilt. ConcatenatingMediaSource: keeps its sources in order.
 */
public class ConcatenatingMediaSource implements MediaSource {

    private final List<MediaSource> mediaSources;

    public ConcatenatingMediaSource(boolean isAtomic, boolean useLazyPreparation, ShuffleOrder shuffleOrder, MediaSource... mediaSources) {
        // isAtomic, useLazyPreparation and shuffleOrder are ignored here.
        this.mediaSources = new ArrayList<>(Arrays.asList(mediaSources));
    }
}
