/*
 * Shows a list of live-stream entries as an endlessly repeating list of player rows. Every row
 * inflates the same player layout and is bound through VideoPlayerViewHolder with the shared Glide
 * RequestManager. The item count is Integer.MAX_VALUE whenever the list has entries, and bind maps
 * each position back into the list with a modulo. refreshDatas swaps the list and redraws all
 * rows.
 */
package com.lorbelix.glowcamera.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.adapter.VideoPlayerViewHolder;
import com.lorbelix.glowcamera.activity.vo.GetLiveStreamCallback;

import java.util.ArrayList;

public class VideoPlayerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GetLiveStreamCallback> liveTvBeans;
    private final RequestManager requestManager;

    public VideoPlayerRecyclerAdapter(ArrayList<GetLiveStreamCallback> liveTvBeans, RequestManager requestManager) {
        this.liveTvBeans = liveTvBeans;
        this.requestManager = requestManager;
    }

    /**
     * A null or empty list hides all rows, because getItemCount then returns 0.
     */
    public void refreshDatas(ArrayList<GetLiveStreamCallback> liveTvBeans) {
        this.liveTvBeans = liveTvBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new VideoPlayerViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_rc_live_tv_channel_list_content_player_media, parent, false));
    }

    /**
     * With 3 channels, position 7 binds entry 7 % 3 = 1, the second channel.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VideoPlayerViewHolder)holder).onBind(liveTvBeans.get(position%liveTvBeans.size()), requestManager);
    }

    // endless list: positions wrap around the channel list
    @Override
    public int getItemCount() {
        // Returning 0 for a null or empty list means onBindViewHolder never computes a modulo of
        // zero.
        return liveTvBeans == null || liveTvBeans.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
