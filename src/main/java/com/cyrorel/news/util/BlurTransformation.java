/*
 * A Glide bitmap transformation that blurs an image with RenderScript's intrinsic blur and can
 * tint it with an overlay colour. The constructor splits a requested radius into a blur radius
 * capped at MAX_RADIUS and a down-sampling factor that covers the rest. transform draws the source
 * onto a bitmap shrunk by that factor, blurs it, and scales the result back to the source size.
 * getId folds radius, factor and colour into the cache key, so instances with different settings
 * do not share cached results. Builder only gathers context, radius and colour, then calls the
 * three-argument constructor.
 */
package com.cyrorel.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.FloatRange;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private static final String CACHE_KEY = "org.ligboy.glide.BlurTransformation";
    public static final float DEFAULT_RADIUS = 25.0f;
    public static final float MAX_RADIUS = 25.0f;
    /**
     * Stands for no down-sampling. transform compares downSampleScale against it to skip the
     * shrink and re-expand steps.
     */
    private static final float MIN_SCALE = 1.0f;
    private Context context;
    private float downSampleScale;
    private float radius;
    private int overlayColor;

    /**
     * Starts with radius DEFAULT_RADIUS and overlay colour 0, so an untouched Builder gives the
     * same result as the single-argument constructor.
     */
    public static class Builder {
        private Context context;
        private int overlayColor = 0;
        private float radius = DEFAULT_RADIUS;

        public Builder(Context context) {
            this.context = context;
        }

        public float getRadius() {
            return this.radius;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public int getOverlayColor() {
            return this.overlayColor;
        }

        public Builder setOverlayColor(int overlayColor) {
            this.overlayColor = overlayColor;
            return this;
        }

        public BlurTransformation build() {
            return new BlurTransformation(this.context, this.radius, this.overlayColor);
        }
    }

    public BlurTransformation(Context context, @FloatRange(from = 0.0d) float radius, int overlayColor) {
        super(context);
        this.downSampleScale = MIN_SCALE;
        this.context = context;
        // Radii above the blur limit are reached by downsampling first
        if (radius > MAX_RADIUS) {
            // Example: a requested radius of 50 gives downSampleScale 2 and a blur radius of 25,
            // so a 400x300 image is blurred at 200x150.
            this.downSampleScale = radius / MAX_RADIUS;
            this.radius = MAX_RADIUS;
        } else {
            this.radius = radius;
        }
        this.overlayColor = overlayColor;
    }

    public BlurTransformation(Context context, @FloatRange(from = 0.0d) float radius) {
        this(context, radius, 0);
    }

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    @Override // com.bumptech.glide.load.resource.bitmap.BitmapTransformation
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Exact float comparison works here because downSampleScale stays exactly MIN_SCALE unless
        // the requested radius exceeded the cap.
        boolean unscaled = this.downSampleScale == MIN_SCALE;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int targetWidth = unscaled ? width : (int) (width / this.downSampleScale);
        int targetHeight = unscaled ? height : (int) (height / this.downSampleScale);
        // Reuses a pooled bitmap of the target size when one is available and allocates a new one
        // otherwise.
        Bitmap bitmap = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        if (!unscaled) {
            // Scaling the canvas lets the full-size source, drawn at 0,0, fill the smaller bitmap.
            canvas.scale(MIN_SCALE / this.downSampleScale, MIN_SCALE / this.downSampleScale);
        }
        Paint paint = new Paint();
        paint.setFlags(3);
        // SRC_ATOP tints only where the source has pixels. With the default colour 0, which is
        // fully transparent, the image comes out unchanged.
        paint.setColorFilter(new PorterDuffColorFilter(this.overlayColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0.0f, 0.0f, paint);
        RenderScript rs = RenderScript.create(this.context);
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        // The blur reads from input and writes to a separate output allocation of the same type;
        // copyTo then moves the result back into bitmap.
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(this.radius);
        script.forEach(output);
        output.copyTo(bitmap);
        // Each call creates its own RenderScript context and destroys it once the pixels are
        // copied out.
        rs.destroy();
        if (!unscaled) {
            // The blurred small bitmap is scaled back to the source's width and height and then
            // recycled, because only the scaled copy is returned.
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            return bitmap2;
        }
        return bitmap;
    }

    @Override
    public String getId() {
        // Example: radius 50 with colour 0 gives a key ending in -25.0-2.0-0, which differs from a
        // radius-25 instance ending in -25.0-1.0-0.
        return new StringBuilder(CACHE_KEY).append('-').append(this.radius).append('-').append(this.downSampleScale).append('-').append(this.overlayColor).toString();
    }
}
