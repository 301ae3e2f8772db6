/*
 * Renders each FilterItem as a row_strip_item whose image is the drawable resource named exactly
 * like the filter, with the selected item's background highlighted and the others transparent.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvavex.photosuit.R;

import model.FilterItem;

/**
 * The editor's filter strip: the thumbnail drawable named after each filter, the chosen one highlighted.
 */
public class EffectAdpater extends ItemListAdapter<FilterItem> {
    public EffectAdpater(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_strip_item, parent, false);
        FilterItem item = getItem(position);
        ImageView img = view.findViewById(R.id.img_item);
        // getIdentifier looks the name up at run time and returns 0 when no drawable has that
        // name, so such a filter shows no image.
        img.setImageResource(context.getResources().getIdentifier(item.filterName, "drawable", context.getPackageName()));
        // The background is set on every bind because a recycled view may still carry another
        // item's highlight.
        view.setBackgroundColor(item.selected ? context.getResources().getColor(R.color.back_bottom_menu_selected) : Color.TRANSPARENT);
        return view;
    }
}
