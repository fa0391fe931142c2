/*
 * Lays items in a line through LinearLayoutManager; attach wires in a snap helper and an
 * idle-scroll listener, onLayoutCompleted pads the list when its padding differs so the end items
 * can reach the centre and then re-scrolls to selectedPosition, and each settled scroll reports
 * the centred position only when it has changed.
 */
package github.hellocsl.layoutmanager.gallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for hellocsl's GalleryLayoutManager (github.hellocsl.layoutmanager.gallery), which no
 * registry serves: the items in a row with the selected one centred, snapping to the nearest item,
 * scrolling smoothly to centre a position, and telling its listener when the centred item changes.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private int selectedPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /** Becomes the list's layout manager with the item at position centred. */
    public void attach(RecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        selectedPosition = position;
        recyclerView.setLayoutManager(this);
        recyclerView.setClipToPadding(false);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCentredItem();
                }
            }
        });
        scrollToPosition(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (recyclerView == null || getChildCount() == 0) {
            return;
        }
        // Pads the list by half its room beside an item, so the first and last items too can be centred.
        OrientationHelper helper = OrientationHelper.createOrientationHelper(this, getOrientation());
        boolean horizontal = getOrientation() == HORIZONTAL;
        final int padding = ((horizontal ? getWidth() : getHeight()) - helper.getDecoratedMeasurement(getChildAt(0))) / 2;
        if (padding != (horizontal ? getPaddingLeft() : getPaddingTop())) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (getOrientation() == HORIZONTAL) {
                        recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
                    } else {
                        recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), padding);
                    }
                    scrollToPositionWithOffset(selectedPosition, 0);
                }
            });
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void selectCentredItem() {
        View centred = snapHelper.findSnapView(this);
        if (centred == null) {
            return;
        }
        int position = getPosition(centred);
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, centred, position);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
