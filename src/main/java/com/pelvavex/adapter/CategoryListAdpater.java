/*
 * Binds the drawing subjects of one main category to rows inflated from row_category, with the
 * subject's category text as title and its type as level. Thumbnail URLs join the all-category
 * image base, the main category name given at construction and the subject's name, so one adapter
 * serves one main category. Holder is public and static so AllCategoryListAdpater can reuse it.
 * Clicks go to the shared listener, which finds the item in the row's tag.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.healper.DataUrls;
import com.android.objects.CategoryInfoClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

/**
 * Rows of drawing subjects: thumbnail, title and level. The row's tag is its CategoryInfoClass.
 */
public class CategoryListAdpater extends RecyclerView.Adapter<CategoryListAdpater.Holder> {
    private final Activity context;
    /**
     * Folder segment placed between the image base URL and each subject's name in thumbnail URLs.
     */
    private final String mainCategoryName;
    private final ImageLoader imageLoader;
    private final View.OnClickListener listener;
    private final ArrayList<CategoryInfoClass> items = new ArrayList<>();

    public CategoryListAdpater(Activity context, String mainCategoryName, ImageLoader imageLoader, View.OnClickListener listener) {
        this.context = context;
        this.mainCategoryName = mainCategoryName;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    /**
     * Appends and redraws everything; nothing here ever removes items.
     */
    public void addAll(ArrayList<CategoryInfoClass> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CategoryInfoClass item = items.get(position);
        holder.title.setText(item.category);
        holder.level.setText(item.type);
        // Both steps and its thumbnail name must be present; otherwise the row starts no image
        // load.
        if (item.steps != null && item.steps.thumb_image != null) {
            // For main category "animals", subject "cat" and thumbnail "t.png", the URL is the
            // base followed by "animals/cat/t.png".
            imageLoader.displayImage(DataUrls.getAllCategoryImageUrl(context) + mainCategoryName + "/" + item.name + "/" + item.steps.thumb_image, holder.thumb);
        }
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the three views once per inflated row. The fields are package-private, so the other
     * adapter in this package can fill them.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title, level;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_thumb);
            title = view.findViewById(R.id.tv_title);
            level = view.findViewById(R.id.tv_level);
        }
    }
}
