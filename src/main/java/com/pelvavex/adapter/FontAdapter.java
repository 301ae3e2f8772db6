/*
 * Shows each FontItem as a 72×48 dp TextView reading "Abc" in the font loaded from its asset path.
 * The selected font is white text on the highlight colour; the others are black text on
 * transparent.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.utils.Debug;
import com.pelvavex.photosuit.R;

import model.FontItem;

/**
 * The fonts of the text tool, each shown as a sample in its own font; the chosen one highlighted.
 */
public class FontAdapter extends ItemListAdapter<FontItem> {
    public FontAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView can be reused; any other recycled view is replaced by a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new Gallery.LayoutParams((int) (72 * density), (int) (48 * density)));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(20);
        view.setText("Abc");
        // createFromAsset throws when the asset is missing or is not a font; the error is only
        // logged, and the view keeps its current typeface.
        try {
            // A new Typeface is created from the asset on every bind.
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), getItem(position).fontPath));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // Both colours are set on every bind, so a recycled view loses the previous item's state.
        view.setTextColor(getItem(position).selected ? Color.WHITE : Color.BLACK);
        view.setBackgroundColor(getItem(position).selected
                ? context.getResources().getColor(R.color.back_bottom_menu_selected) : Color.TRANSPARENT);
        return view;
    }
}
