package com.pelvavex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.AddData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

/**
 * Home's endless "more apps" strip: position p shows entry p % size (icon and name), so the strip
 * can scroll on in either direction. Taps are handled by the RecyclerView's touch listener.
 */
public class AdsAdapterHorizontal extends RecyclerView.Adapter<AdsAdapterHorizontal.Holder> {
    private final Activity context;
    private final ImageLoader imageLoader;
    private final ArrayList<AddData> items = new ArrayList<>();

    public AdsAdapterHorizontal(Activity context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /** The list replaces the entries shown so far. */
    public void addAll(ArrayList<AddData> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_ads_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AddData item = items.get(position % items.size());
        holder.name.setText(item.name);
        imageLoader.displayImage(item.image, holder.icon);
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_ad);
            name = view.findViewById(R.id.tv_ad_name);
        }
    }
}
