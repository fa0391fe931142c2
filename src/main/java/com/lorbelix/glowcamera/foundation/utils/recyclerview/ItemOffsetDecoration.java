/*
 * Gives every RecyclerView item the same edgePadding on all four sides, except that the first item
 * gets a wide left inset and the last a wide right inset, so either end item can sit at the
 * screen's horizontal center.
 */
package com.lorbelix.glowcamera.foundation.utils.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int viewWidth;
    private int edgePadding;

    /**
     * @param edgePadding px大小
     * @param itemWidth dp大小
     */
    public ItemOffsetDecoration(Context context, int edgePadding, int itemWidth) {
        this.context = context;
        this.edgePadding = edgePadding;
        this.viewWidth = itemWidth;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int totalCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width minus the item width in pixels, halved; with a 1080 px screen at 480 dpi
        // and a 60 dp item this is (1080 - 60 * 3) / 2 = 450 px.
        int halfFrameWidth = (dm.widthPixels - (int) (viewWidth * (dm.densityDpi / 160f))) / 2;
        if(position == 0) {
            outRect.set(halfFrameWidth, edgePadding, edgePadding, edgePadding);
        } else if(totalCount > 0 && position == totalCount - 1) {
            outRect.set( edgePadding, edgePadding, halfFrameWidth, edgePadding);
        } else {
            outRect.set(edgePadding, edgePadding, edgePadding, edgePadding);
        }
    }
}
