package com.lorbelix.glowcamera.foundation.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid layout manager AutoPollRecyclerView rewinds to the first item once its last item shows.
 */
public class OnegoGridLayoutManager extends GridLayoutManager {

    /**
     * A vertical grid with spanCount columns, which is what GridLayoutManager's two-argument
     * constructor gives.
     */
    public OnegoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
