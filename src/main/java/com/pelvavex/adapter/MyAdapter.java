/*
 * Pages through the step image file names of one drawing subject, one full-size ImageView per page
 * loaded by the image loader. Pages are built in instantiateItem and removed in destroyItem.
 * isViewFromObject matches a page by identity, because the page view itself is returned as the
 * page's key.
 */
package com.pelvavex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.healper.DataUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One page a step image of a drawing subject.
 */
public class MyAdapter extends PagerAdapter {
    private final Activity context;
    private final String mainCategoryName, categoryName;
    private final ImageLoader imageLoader;
    /**
     * The caller's list itself, kept without copying; the page count follows its size.
     */
    private final ArrayList<String> images;

    public MyAdapter(Activity context, String mainCategoryName, String categoryName, ImageLoader imageLoader, ArrayList<String> images) {
        this.context = context;
        this.mainCategoryName = mainCategoryName;
        this.categoryName = categoryName;
        this.imageLoader = imageLoader;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For main category "animals", subject "cat" and image "step1.png", the URL is the base
        // followed by "animals/cat/step1.png".
        imageLoader.displayImage(DataUrls.getAllCategoryImageUrl(context) + mainCategoryName + "/" + categoryName + "/" + images.get(position), imageView);
        // Returning the view itself as the key is what makes the identity test in isViewFromObject
        // hold.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem for a page the pager no longer keeps.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
