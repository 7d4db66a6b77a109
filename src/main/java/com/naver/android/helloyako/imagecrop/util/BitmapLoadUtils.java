/*
 * Loads an image file as a bitmap scaled down to fit a view, then rotates it upright using the
 * file's EXIF orientation. loadBitmap reads only the bounds first, picks a power-of-two sample
 * size with calculateInSampleSize, then decodes with it, doubling it after each OutOfMemoryError.
 * rotateBitmap and exifToDegrees apply the orientation. getPathFromUri resolves a content URI to a
 * file path through MediaStore.
 */
package com.naver.android.helloyako.imagecrop.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

public class BitmapLoadUtils {
  private static final String TAG = "BitmapLoadUtils";

  /**
   * Ignores the GL texture limit.
   */
  public static Bitmap loadBitmap(String filePath, int viewWidth, int viewHeight) {
    return loadBitmap(filePath, viewWidth, viewHeight, false);
  }

  /**
   * @param needCheckMaxSize also keep the bitmap within the maximum GL texture size
   */
  public static Bitmap loadBitmap(String filePath, int viewWidth, int viewHeight,
      boolean needCheckMaxSize) {
    // Stays null when filePath is null or decoding yields nothing.
    Bitmap sampledBitmap = null;

    if (filePath != null) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
      // allocated.
      BitmapFactory.decodeFile(filePath, options);

      options.inSampleSize =
          calculateInSampleSize(options, viewWidth, viewHeight, needCheckMaxSize);
      options.inJustDecodeBounds = false;

      // Retry with a doubled sample size until the bitmap fits in memory
      boolean isSuccess = false;
      while (!isSuccess) {
        try {
          sampledBitmap = BitmapFactory.decodeFile(filePath, options);
          isSuccess = true;
        } catch (OutOfMemoryError error) {
          Log.w(TAG, "BitmapLoadUtils decode OutOfMemoryError");
          // Each failure halves the decoded width and height; a sample of 2 becoming 4 turns a
          // 2000x1500 result into 1000x750.
          options.inSampleSize *= 2;
          isSuccess = false;
        }
      }

      // A file whose EXIF cannot be read is returned unrotated.
      ExifInterface exif = readExif(filePath);
      if (exif != null) {
        sampledBitmap =
            rotateBitmap(sampledBitmap, exifToDegrees(exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)));
      }
    }
    return sampledBitmap;
  }

  /**
   * Returns source unchanged for 0 degrees, a null source, or when the rotated copy runs out of
   * memory. When a new copy is made, the source is recycled, so callers must not use their old
   * reference.
   */
  public static Bitmap rotateBitmap(Bitmap source, int degrees) {

    if (degrees != 0 && source != null) {
      Matrix m = new Matrix();
      // Rotates about the centre; createBitmap sizes the output to the rotated bounds, so 90 or
      // 270 degrees swaps width and height.
      m.setRotate(degrees, source.getWidth() / 2.0F, source.getHeight() / 2.0F);

      try {
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        if (source != bmp) {
          source.recycle();
          source = bmp;
        }
      } catch (OutOfMemoryError ignore) {
      }
    }
    return source;
  }

  /**
   * Returns null for a null uri and for a null or empty cursor. getColumnIndexOrThrow throws when
   * the DATA column is absent, and the finally block closes the cursor on every path.
   */
  public static String getPathFromUri(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }

    String[] projection = {MediaStore.MediaColumns.DATA};
    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
    try {
      if (cursor != null) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        if (cursor.moveToFirst()) {
          return cursor.getString(column_index);
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight, boolean needCheckMaxSize) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;
    // Images no larger than the view in both dimensions keep a sample of 1. For a 4000x3000 image
    // and a 1000x1000 view, the halves are 2000x1500, so sample 1 becomes 2. Then 1000 is not
    // above 1000, so the loop stops at 2, decoding to 2000x1500.
    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
      if (needCheckMaxSize) {
        int maxTextureSize = GlTextureUtils.getMaxTextureSize();
        // Keeps doubling until both full dimensions fit the texture limit; with a limit of 2048
        // the 4000x3000 example stays at 2.
        while ((height / inSampleSize) > maxTextureSize || (width / inSampleSize) > maxTextureSize) {
          inSampleSize *= 2;
        }
      }
    }
    return inSampleSize;
  }

  private static ExifInterface readExif(final String path) {
    ExifInterface exif = null;
    try {
      exif = new ExifInterface(path);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return exif;
  }

  /**
   * Only the three pure rotations map to degrees; every other orientation value, mirrored ones
   * included, gives 0.
   */
  private static int exifToDegrees(int exifOrientation) {
    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
      return 90;
    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
      return 180;
    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
      return 270;
    }
    return 0;
  }
}
