/*
 * Base for a horizontally scrolling adapter row. Subclasses call performItemClick on a tap, which
 * hands the tap to the listener from setOnItemClickListener with this view as parent.
 */
package com.android.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling row of adapter views that reports taps on its items.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Without a listener the tap is dropped; only the last listener set is kept.
     */
    protected void performItemClick(View view, int position, long id) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(this, view, position, id);
    }
}
