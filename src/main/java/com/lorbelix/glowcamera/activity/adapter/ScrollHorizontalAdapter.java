/*
 * Supplies a practically endless strip of icons: each item is a bare ImageView built in code, and
 * positions cycle through the icon array.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of feature icons that RamdonFirstSubscribeActivity's AutoPollRecyclerView scrolls.
 */
public class ScrollHorizontalAdapter extends RecyclerView.Adapter<ScrollHorizontalAdapter.IconHolder> {

    private Context context;
    private int[] icons;

    /**
     * The array is kept as given, not copied, and must not be null, since getItemCount reads its
     * length.
     */
    public ScrollHorizontalAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        icon.setAdjustViewBounds(true);
        // Width wraps and height fills the row, so with adjustViewBounds each icon's width follows
        // its aspect ratio at the row's height.
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new IconHolder(icon);
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        // The modulo repeats the icons, so the auto-scrolling row never runs out.
        holder.icon.setImageResource(icons[position % icons.length]);
    }

    @Override
    public int getItemCount() {
        // An empty array gives no items, so onBindViewHolder never takes a modulo by zero; with
        // five icons, position 12 shows icons[2].
        return icons.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    public class IconHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public IconHolder(@NonNull ImageView itemView) {
            super(itemView);
            icon = itemView;
        }
    }
}
