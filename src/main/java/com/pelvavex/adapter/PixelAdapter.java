/*
 * Binds each FrameItem to a row_strip_item, loads the frame image from its URI through the shared
 * ImageLoader instance, and highlights the selected item.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;

import model.FrameItem;

/**
 * The editor's frame strip: a thumbnail of each frame image, the chosen one highlighted.
 */
public class PixelAdapter extends ItemListAdapter<FrameItem> {
    public PixelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_strip_item, parent, false);
        FrameItem item = getItem(position);
        ImageView img = view.findViewById(R.id.img_item);
        // The ImageView's tag records which URI it already shows. Rebinding the same item, as
        // after each addAll redraw, does not restart the load, while a recycled view showing
        // another URI loads the new one. frameUri must not be null here, since equals is called on
        // it.
        if (!item.frameUri.equals(img.getTag())) {
            img.setTag(item.frameUri);
            ImageLoader.getInstance().displayImage(item.frameUri, img);
        }
        // Set on every bind so a recycled view does not keep another item's highlight.
        view.setBackgroundColor(item.selected ? context.getResources().getColor(R.color.back_bottom_menu_selected) : Color.TRANSPARENT);
        return view;
    }
}
