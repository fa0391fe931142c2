/*
 * Holds one channel row's thumbnail and has Glide load the item's drawable into it on each bind.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.vo.GetLiveStreamCallback;

/**
 * A channel row of VideoPlayerRecyclerAdapter: shows the item's drawable in the row's thumbnail.
 */
public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {

    private ImageView thumbnail;

    public VideoPlayerViewHolder(@NonNull View itemView) {
        super(itemView);
        // The row layout must contain R.id.thumbnail, or onBind loads into null.
        thumbnail = itemView.findViewById(R.id.thumbnail);
    }

    public void onBind(GetLiveStreamCallback item, RequestManager requestManager) {
        // The caller supplies the RequestManager, so the load is tied to that manager's owner.
        requestManager.load(item.getDrawable()).into(thumbnail);
    }
}
