/*
 * Draws each ColorItem as a 40 dp oval in a Gallery, filled with its colour code and ringed 3 dp
 * thick: the selected colour for the chosen item, gray for the rest.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.pelvavex.photosuit.R;

import model.ColorItem;

/**
 * The colours of the text tool as round swatches; the chosen one ringed.
 */
public class ColorAdapter extends ItemListAdapter<ColorItem> {
    public ColorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, since its whole look is replaced by the fresh
        // background below.
        View view = convertView != null ? convertView : new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new Gallery.LayoutParams((int) (40 * density), (int) (40 * density)));
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // Color.parseColor throws IllegalArgumentException on a code it cannot parse, such as
        // "FF0000" without the leading '#'.
        swatch.setColor(Color.parseColor(getItem(position).colorCode));
        swatch.setStroke((int) (3 * density), getItem(position).selected
                ? context.getResources().getColor(R.color.back_bottom_menu_selected) : Color.GRAY);
        view.setBackground(swatch);
        return view;
    }
}
