/*
 * Supplies a view pager with pages built on demand from a list of picture URLs: instantiateItem
 * creates, adds and returns an ImageView, and destroyItem later removes that same view, which is
 * why isViewFromObject can compare by identity.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView page per picture URL.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls = new ArrayList<>();

    public PhotoPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        // The given list replaces the initial empty one and is kept by reference; a null list
        // makes getCount throw.
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads asynchronously and shows default_photo_big if the load fails.
        Glide.with(context).load(imageUrls.get(position)).error(R.drawable.default_photo_big).centerCrop().into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
