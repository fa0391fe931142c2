/*
 * Presents five glass drawables as a list that seems endless. The item count is the largest int,
 * and each position maps back onto the five icons by remainder. Each holder gets its image views
 * through view binding when it is created.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbelix.glowcamera.R;

public class GlowCameraGalleryAdapter extends RecyclerView.Adapter<GlowCameraGalleryAdapter.GlowCameraGalleryHolder> {

    private Context context;
    private int position;
    private int[] icons;

    public GlowCameraGalleryAdapter(Context context) {
        this.context = context;
        icons = new int[]{
                R.drawable.glowcamera_glass_01, R.drawable.glowcamera_glass_02,
                R.drawable.glowcamera_glass_03, R.drawable.glowcamera_glass_04, R.drawable.glowcamera_glass_05};
    }

    @NonNull
    @Override
    public GlowCameraGalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.glowcamera_list_item_subscribe_four_age, parent, false);
        return new GlowCameraGalleryHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull GlowCameraGalleryHolder holder, int position) {
        // The remainder wraps positions onto the five icons, e.g. position 7 gives 7 % 5 = 2, the
        // third drawable.
        holder.img_glowcamera_pink.setImageResource(icons[position%icons.length]);

    }

    @Override
    public int getItemCount() {
        // Makes the list effectively unbounded, which is why onBindViewHolder must wrap the
        // position.
        return Integer.MAX_VALUE;
    }


    public class GlowCameraGalleryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_glowcamera_pink)
        ImageView img_glowcamera_pink;
        @BindView(R.id.img_glowcamera_pink_sel)
        ImageView img_glowcamera_pink_sel;

        public GlowCameraGalleryHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated image fields from itemView when the holder is built.
            ButterKnife.bind(this, itemView);
        }
    }
}
