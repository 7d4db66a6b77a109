/*
 * File helpers for picking and cropping pictures. getImageUri turns a picked Uri into a readable
 * file Uri, either through the media DATA path or by copying the content into the picture
 * directory that getImageDir returns. prepareCropFile copies a picture into the cache before
 * cropping. Both copies go through the private copy helper, which closes the input and output
 * streams itself.
 */
package com.cyrorel.news.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Directory for camera pictures, created when missing.
     */
    public static String getImageDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so internal files
        // storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The mkdirs result is ignored; it is false for a directory that already exists, and that
        // case is fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The app's cache directory.
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Same path as getCachePath.
     */
    public static String getCacheDirPath(Context context) {
        return getCachePath(context);
    }

    /**
     * Filesystem path of a file Uri string.
     */
    public static String getPathFromUri(String uriString) {
        // Only the path part of the Uri; for a content Uri this is the provider's path, not a
        // location on disk.
        return Uri.parse(uriString).getPath();
    }

    /**
     * A file Uri for a picked picture: file Uris as they are; content Uris through their media
     * path, or copied into the image directory when they have none. null when it cannot be read.
     */
    public static Uri getImageUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        String path = null;
        // Asks the provider for the DATA column, which can hold a filesystem path; when the column
        // is missing or there are no rows, path stays null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        // A path listed by the provider but not readable directly also falls through to the copy.
        if (path != null && new File(path).canRead()) {
            return Uri.fromFile(new File(path));
        }
        // The copy is named from the current time in milliseconds, as "<millis>.jpg", and always
        // gets .jpg whatever the content type.
        File copy = new File(getImageDir(context), System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            copy(in, copy);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(copy);
    }

    /**
     * A copy of the source picture in the cache directory, given to the crop screen so the
     * original is left untouched. The source itself when it cannot be copied.
     */
    public static File prepareCropFile(Context context, File source) {
        // The crop_ prefix keeps the target distinct from the source even when the source is
        // already in the cache: cache/a.jpg gives cache/crop_a.jpg.
        File target = new File(getCachePath(context), "crop_" + source.getName());
        try {
            copy(new FileInputStream(source), target);
        } catch (IOException e) {
            return source;
        }
        return target;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes both streams in finally, so the
     * caller must not use the input stream afterwards.
     */
    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
