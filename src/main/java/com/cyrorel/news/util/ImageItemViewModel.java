/*
 * A data-binding view model for one image in a list, holding its URL and a selected flag. setUrl
 * notifies a single bound property, while setSelected notifies every property. The static
 * loadImage adapter lets layouts bind an imageUrl attribute, and Glide loads that URL into the
 * ImageView.
 */
package com.cyrorel.news.util;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageItemViewModel extends BaseObservable {
    private boolean selected;
    private String url;

    public ImageItemViewModel(String url, boolean selected) {
        this.url = url;
        this.selected = selected;
    }

    @Bindable
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
        notifyPropertyChanged(24);
    }

    @BindingAdapter({"imageUrl"})
    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    @Bindable
    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyChange();
    }
}
