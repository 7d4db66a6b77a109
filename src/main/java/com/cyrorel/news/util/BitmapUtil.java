/*
 * Helpers for checking image dimensions, writing a down-sampled JPEG copy of an image file, and
 * scaling a decoded Bitmap. needsResize and compressImage first read only the header bounds, so a
 * large file is measured without decoding its pixels. compressImage decodes at reduced resolution
 * only when the image reaches either limit. scaleToFit computes one uniform factor and passes it
 * to scaleBitmap, which applies it through a Matrix.
 */
package com.cyrorel.news.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Returns true when either dimension is at or above its limit, which is exactly the case in
     * which compressImage does not return the source file.
     */
    public static boolean needsResize(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outHeight >= maxHeight || options.outWidth >= maxWidth;
    }

    public static File compressImage(String sourcePath, int maxWidth, int maxHeight, String compressedImagePath) {
        File tempFile;
        BitmapFactory.Options dimensionOptions = new BitmapFactory.Options();
        dimensionOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, dimensionOptions);
        if (dimensionOptions.outHeight < maxHeight && dimensionOptions.outWidth < maxWidth) {
            tempFile = new File(sourcePath);
        } else {
            tempFile = new File(compressedImagePath);
            // Example: a 4000x3000 image with limits of 1000x1000 gives max(4.0, 3.0) = 4, so
            // inSampleSize becomes 6. The decoder rounds sample sizes that are not powers of two
            // down to a power of two, so this decodes at a quarter of the original size per side.
            int sampleSize = (int) Math.max((float) dimensionOptions.outWidth / maxWidth, (float) dimensionOptions.outHeight / maxHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize + 2;
            Bitmap bitmapToScale = BitmapFactory.decodeFile(sourcePath, options);
            try {
                FileOutputStream out = new FileOutputStream(tempFile);
                bitmapToScale.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                return tempFile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only when opening or writing the output fails, so the caller gets null
            // instead of a reference to a partly written file.
            tempFile = null;
        }
        return tempFile;
    }

    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        float scaleWidth = (float) width / bitmap.getWidth();
        float scaleHeight = (float) height / bitmap.getHeight();
        // Only shrinks; bitmaps smaller than the target are returned unchanged
        if (!(scaleWidth > 1.0f) || !(scaleHeight > 1.0f)) {
            // Example: a 200x100 bitmap with a 100x100 target gives scales of 0.5 and 1.0. Because
            // one scale is not above 1, the smaller one (0.5) is applied to both axes, which
            // yields 100x50 and keeps the aspect ratio.
            float scale = Math.min(scaleWidth, scaleHeight);
            return scaleBitmap(bitmap, scale, scale);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The true flag turns on filtering while resampling. The input bitmap is not recycled
        // here, so the caller still owns it.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
