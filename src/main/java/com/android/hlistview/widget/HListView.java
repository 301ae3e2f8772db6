/*
 * Shows the adapter's views in one horizontal LinearLayout inside the scroll view. fill rebuilds
 * that row on setAdapter and whenever the adapter reports a change or invalidation to the
 * observer. Each rebuilt item gets a click listener that reports its position and adapter id
 * through performItemClick.
 */
package com.android.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A horizontal list: one row of the adapter's views, rebuilt whenever its data changes.
 */
public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * Registered only with the current adapter, so changes to that adapter alone rebuild the row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed so that its later changes no longer rebuild this
        // row.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        fill();
    }

    /** Scrolls so that the item at position starts at the left edge, once it is laid out. */
    public void smoothScrollToPosition(final int position) {
        // Posted so that it runs after layout, when getLeft holds the item's real offset; a
        // position with no child does nothing.
        post(new Runnable() {
            @Override
            public void run() {
                View item = row.getChildAt(position);
                if (item != null)
                    smoothScrollTo(item.getLeft(), 0);
            }
        });
    }

    private void fill() {
        // The old children are kept so that each can be offered back to the adapter as the
        // convertView for the same position.
        ArrayList<View> old = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++)
            old.add(row.getChildAt(i));
        row.removeAllViews();
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // For example, after a change from 5 items to 3, old children 0 to 2 are offered for
            // reuse and the other two are dropped.
            final View item = adapter.getView(i, i < old.size() ? old.get(i) : null, row);
            // This listener replaces any click listener the adapter set on the view.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}
