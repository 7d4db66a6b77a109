/*
 * Supplies images for Html.fromHtml inside a RichTextView. Each img source gets a
 * GifDrawableWrapper placeholder returned at once; Glide loads the picture and fills the
 * placeholder in its target callback. Every target is kept so that clear can cancel pending loads
 * and release loaded images, for example before the text is replaced.
 */
package com.cyrorel.news.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class HtmlImageGetter implements Html.ImageGetter {
    private Context context;
    private RichTextView host;
    private List<Target<GlideDrawable>> targets = new ArrayList<>();

    public HtmlImageGetter(Context context, RichTextView host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public Drawable getDrawable(String source) {
        final GifDrawableWrapper wrapper = new GifDrawableWrapper();
        // With the host as callback, invalidations of the wrapper reach the text view and redraw
        // it.
        wrapper.setCallback(host);
        SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // Content width of the host; an image wider than that is scaled to fit with its
                // aspect kept: 1200x800 in 600 becomes 600x400. Before layout this width is 0 or
                // less, and the natural size is kept.
                int maxWidth = host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                resource.setBounds(0, 0, width, height);
                wrapper.setBounds(0, 0, width, height);
                wrapper.setWrapped(resource);
                // Frame invalidations of an animated image go to the wrapper and from there to the
                // host.
                resource.setCallback(wrapper);
                if (resource.isAnimated()) {
                    resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                    resource.start();
                }
                // Setting the same text again lays it out anew, so the image span is measured with
                // the new bounds instead of the placeholder's.
                host.setText(host.getText());
            }
        };
        // Kept so that clear can cancel this load.
        targets.add(target);
        Glide.with(context).load(source).into(target);
        return wrapper;
    }

    public void clear() {
        for (Target<GlideDrawable> target : targets) {
            Glide.clear(target);
        }
        targets.clear();
    }
}
