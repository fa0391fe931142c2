/*
 * Feeds a two-row list whose rows show the labels from two string resources, and reuses row views
 * through a ViewHolder kept in each view's tag.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbelix.glowcamera.R;

public class GalleryTypeAdapter extends BaseAdapter {

    private Context mContext;
    String [] typeNames;
    private LayoutInflater inflater;

    public GalleryTypeAdapter(Context mContext) {
        this.mContext = mContext;
        // Labels are read once here, so the list has exactly these two rows in this order.
        typeNames = new String[]{
                this.mContext.getResources().getString(R.string.photo_descript),
                this.mContext.getResources().getString(R.string.anime_face)
                };
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return typeNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than a label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.glowcamera_list_item_subscribe_four_age, null);
            holder.typeName = convertView.findViewById(R.id.tv_glowcamera_type_name);
            convertView.setTag(holder);

            // Text is set only when a new row is inflated, so a recycled row keeps its earlier
            // text.
            holder.typeName.setText(typeNames[position]);

        } else {
            // A recycled row gets back the holder stored in its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();

        }
        return convertView;
    }

    /**
     * Holds the label view so a recycled row does not need to search for it again.
     */
    public class ViewHolder {
        public TextView typeName;

    }
}
