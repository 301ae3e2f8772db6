package com.pelvavex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvavex.photosuit.R;

import java.util.ArrayList;

/**
 * The editor's filter strip: the thumbnail drawable named after each filter, the chosen one highlighted.
 */
public class EffectAdpater extends BaseAdapter {
    private final Context context;
    private final ArrayList<d8.b_2> items = new ArrayList<>();

    public EffectAdpater(Context context) {
        this.context = context;
    }

    /** Takes a copy of the list, since the caller passes the same list again after changing its flags. */
    public void addAll(ArrayList<d8.b_2> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_strip_item, parent, false);
        d8.b_2 item = items.get(position);
        ImageView img = view.findViewById(R.id.img_item);
        img.setImageResource(context.getResources().getIdentifier(item.a, "drawable", context.getPackageName()));
        view.setBackgroundColor(item.b ? context.getResources().getColor(R.color.back_bottom_menu_selected) : Color.TRANSPARENT);
        return view;
    }
}
