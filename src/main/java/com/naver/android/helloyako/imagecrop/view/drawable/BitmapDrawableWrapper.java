/*
 * Drawable that paints a bitmap at the canvas origin with dithering and bitmap filtering. It
 * reports the bitmap's size as its intrinsic and minimum size. That size is captured in the
 * constructor, and setBitmap swaps the bitmap without changing it. draw skips null or recycled
 * bitmaps, and the alpha, colour filter and anti-alias settings go to the one Paint.
 */
package com.naver.android.helloyako.imagecrop.view.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class BitmapDrawableWrapper extends Drawable {
  protected Bitmap bitmap;
  protected Paint paint;
  /**
   * Zero when constructed with a null bitmap.
   */
  protected int width, height;

	public BitmapDrawableWrapper(Bitmap bitmap) {
		this.bitmap = bitmap;
    if (this.bitmap != null) {
      this.width = this.bitmap.getWidth();
      this.height = this.bitmap.getHeight();
    } else {
      this.width = 0;
      this.height = 0;
    }

    paint = new Paint();
    paint.setDither(true);
    paint.setFilterBitmap(true);
	}

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public BitmapDrawableWrapper(Resources res, InputStream is) {
    // A failed decode yields a null bitmap and a 0x0 drawable.
    this(BitmapFactory.decodeStream(is));
  }

  @Override
	public void draw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Drawn unscaled at 0,0, without regard to the drawable's bounds.
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}

  @Override
  public int getOpacity() {
    // Reported as translucent whatever the bitmap's content.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getIntrinsicWidth() {
    return width;
  }

  @Override
  public int getIntrinsicHeight() {
    return height;
  }

  @Override
  public int getMinimumWidth() {
    return width;
  }

  @Override
  public int getMinimumHeight() {
    return height;
  }

  public void setAntiAlias(boolean value) {
    paint.setAntiAlias(value);
    invalidateSelf();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public Paint getPaint() {
    return paint;
  }
}
