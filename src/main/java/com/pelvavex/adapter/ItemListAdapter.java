package com.pelvavex.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A BaseAdapter over its own copy of a list: the callers pass the same list again after changing
 * it, and addAll replaces the items.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final ArrayList<T> items = new ArrayList<>();

    protected ItemListAdapter(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
