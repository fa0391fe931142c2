/*
 * Base RecyclerView adapter that adds one footer row after the subclass's data and asks for more
 * data when the user scrolls to the end. Subclasses report their row count through dataItemCount.
 * The footer always sits at that position, and getItemCount is final, so the extra row is always
 * present. A scroll listener added on attach waits for scrolling to stop with the footer fully
 * visible after forward motion. When the status is COMPLETE, it switches the status to LOADING and
 * calls the OnLoadMoreListener. The caller then sets COMPLETE or END, and the footer rebinds to
 * show nothing, a spinner, or the end view.
 */
package com.lorbelix.glowcamera.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbelix.glowcamera.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class LoadMoreAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Kept distinct from 0, the type this class returns for data rows.
     */
    public static final int VIEW_TYPE_FOOTER = 427885335;

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADING_COMPLETE = 2;
    public static final int STATUS_LOADING_END = 3;

    private FootViewHolder mFootViewHolder;
    private EndlessRecyclerOnScrollListener mOnScrollListener;

    /**
     * Starts as COMPLETE so the first time the end is reached can trigger a load. LOADING and END
     * both block further triggers until the caller sets COMPLETE again.
     */
    private int mLoadStatus = STATUS_LOADING_COMPLETE;

    @IntDef({STATUS_LOADING,
            STATUS_LOADING_COMPLETE,
            STATUS_LOADING_END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadStatus {
    }

    private OnLoadMoreListener mLoadMoreListener;

    /**
     * Rebinds only the footer, whose position equals dataItemCount(); with 20 data rows that is
     * position 20.
     */
    public void setLoadStatus(@LoadStatus int loadStatus) {
        this.mLoadStatus = loadStatus;
        notifyItemChanged(dataItemCount());
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 data rows, positions 0 to 2 get type 0 and position 3 is the footer.
        return position == dataItemCount() ? VIEW_TYPE_FOOTER : 0;
    }

    protected abstract int dataItemCount();

    @Override
    public final int getItemCount() {
        // The count is always one more than the data, so an empty data set still shows the footer
        // as a single row.
        return dataItemCount() + 1;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the footer layout and is cast to VH. Data rows get a proper
        // holder only where a subclass overrides this.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_dream_widget_load_more_foot, parent, false);
        return (VH) new FootViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Holders other than the footer are not bound here.
        if (holder instanceof FootViewHolder) {
            mFootViewHolder = (FootViewHolder) holder;
            switch (mLoadStatus) {
                case STATUS_LOADING:
                    mFootViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    mFootViewHolder.mLoadingTextView.setVisibility(View.VISIBLE);
                    mFootViewHolder.mEndView.setVisibility(View.GONE);
                    break;
                case STATUS_LOADING_COMPLETE:
                    mFootViewHolder.mProgressBar.setVisibility(View.GONE);
                    mFootViewHolder.mLoadingTextView.setVisibility(View.GONE);
                    mFootViewHolder.mEndView.setVisibility(View.GONE);
                    break;
                case STATUS_LOADING_END:
                    mFootViewHolder.mProgressBar.setVisibility(View.GONE);
                    mFootViewHolder.mLoadingTextView.setVisibility(View.GONE);
                    mFootViewHolder.mEndView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // In a grid, without this lookup the footer would take one cell instead of the full row.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) lm);
            // the footer spans the whole row
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == VIEW_TYPE_FOOTER ?
                            gridManager.getSpanCount() : 1;
                }
            });
        }

        // The guard stops a second listener being added. onDetachedFromRecyclerView removes the
        // listener and nulls it, so a later attach adds a fresh one.
        if (mOnScrollListener == null) {
            this.mOnScrollListener = new EndlessRecyclerOnScrollListener(this);
            recyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mOnScrollListener != null) {
            recyclerView.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
        }
    }

    /**
     * Holds the adapter explicitly so it can read and change the adapter's private status and
     * listener.
     */
    private static class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        private boolean mIsSlidingUpward = false;
        private LoadMoreAdapter mAdapter;

        private int mLastDy = 0;

        private EndlessRecyclerOnScrollListener(LoadMoreAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The layout manager must be a LinearLayoutManager or a subclass such as
            // GridLayoutManager; any other type fails this cast.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                // The last item is the footer, so a load starts only when the footer is completely
                // visible as scrolling stops.
                if (lastVisibleItemPosition == linearLayoutManager.getItemCount() - 1
                        && mIsSlidingUpward) {
                    if (mAdapter.mLoadStatus == STATUS_LOADING_COMPLETE) {
                        mAdapter.setLoadStatus(STATUS_LOADING);

                        if (mAdapter.mLoadMoreListener != null) {
                            mAdapter.mLoadMoreListener.onLoadMore(mAdapter);
                        }
                    }
                }
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A positive dy means motion toward the end. A zero dy right after a positive one
            // keeps the flag, so a trailing zero callback does not clear it: dy 12 then 0 gives
            // true, while -5 then 0 gives false.
            mIsSlidingUpward = dy > 0 || (mLastDy > 0 && dy == 0);
            mLastDy = dy;
        }
    }

    private static class FootViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar mProgressBar;
        private TextView mLoadingTextView;
        private LinearLayout mEndView;

        FootViewHolder(@NonNull View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.load_more_progress);
            mLoadingTextView = itemView.findViewById(R.id.load_more_loading);
            mEndView = itemView.findViewById(R.id.load_more_end);
        }
    }

}
