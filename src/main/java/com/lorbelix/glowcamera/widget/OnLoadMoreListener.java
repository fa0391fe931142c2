/*
 * Callback that LoadMoreAdapter runs after setting its status to loading at the end of the list.
 */
package com.lorbelix.glowcamera.widget;

public interface OnLoadMoreListener {
    void onLoadMore(LoadMoreAdapter adapter);
}
