/*
 * Presents a Glide drawable as a plain Drawable: drawing, alpha, color filter and opacity pass
 * through to the wrapped instance when one is set, and do nothing otherwise. As a
 * Drawable.Callback it relays the wrapped drawable's invalidate and schedule requests to its own
 * callback, so frame changes reach the host view once this wrapper is registered as that
 * drawable's callback.
 */
package com.cyrorel.news.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.IntRange;

public class GifDrawableWrapper extends Drawable implements Drawable.Callback {
    private com.bumptech.glide.load.resource.drawable.GlideDrawable wrapped;

    @Override
    public void draw(Canvas canvas) {
        if (null != wrapped) wrapped.draw(canvas);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        if (null != wrapped) wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (null != wrapped) wrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // With nothing wrapped, UNKNOWN is reported rather than a guessed transparency.
        return null != wrapped ? wrapped.getOpacity() : android.graphics.PixelFormat.UNKNOWN;
    }

    public Drawable getWrapped() {
        return wrapped;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    public void setWrapped(com.bumptech.glide.load.resource.drawable.GlideDrawable wrapped) {
        this.wrapped = wrapped;
    }
}
