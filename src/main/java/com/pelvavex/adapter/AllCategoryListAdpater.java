/*
 * Feeds a RecyclerView with one row per category. It reuses CategoryListAdpater's row layout and
 * Holder, with the level text hidden. Items only accumulate through addAll. Each bound row carries
 * its item as tag and the shared click listener, so the listener reads the tapped category from
 * the clicked view's tag.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.healper.DataUrls;
import com.android.objects.CategoryAllDatInfoClass;
import com.android.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

/**
 * Rows of the other drawing categories: thumbnail and title. The row's tag is its
 * CategoryAllDatInfoClass.
 */
public class AllCategoryListAdpater extends RecyclerView.Adapter<CategoryListAdpater.Holder> {
    private final Activity context;
    private final ImageLoader imageLoader;
    private final View.OnClickListener listener;
    private final ArrayList<CategoryAllDatInfoClass> items = new ArrayList<>();

    public AllCategoryListAdpater(Activity context, ImageLoader imageLoader, View.OnClickListener listener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    /**
     * Appends without clearing, so passing the same list twice shows every category twice; the
     * whole list is then redrawn.
     */
    public void addAll(ArrayList<CategoryAllDatInfoClass> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CategoryListAdpater.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryListAdpater.Holder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryListAdpater.Holder holder, int position) {
        CategoryAllDatInfoClass item = items.get(position);
        // Underscores become spaces before Utils.toTitleCase, so a name like "cute_animals" is
        // title-cased from "cute animals".
        holder.title.setText(Utils.toTitleCase(item.name.replaceAll("_", " ")));
        // The shared layout has a level field that only the subject rows fill.
        holder.level.setVisibility(View.GONE);
        if (item.sub_dir.thumb_image != null) {
            // URL is the all-category base, then the category name, "/" and the thumbnail file
            // name; with no thumbnail name no load is started.
            imageLoader.displayImage(DataUrls.getAllCategoryImageUrl(context) + item.name + "/" + item.sub_dir.thumb_image, holder.thumb);
        }
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
