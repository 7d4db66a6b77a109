/*
 * Static helpers for converting dp to pixels, appending image-size query suffixes to URLs,
 * checking and formatting numeric strings, and wrapping text in square brackets; no method keeps
 * state.
 */
package com.cyrorel.news.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 将dp转换成px
     */
    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 7 dp at density 1.5
        // gives 10.5 + 0.5 = 11.0, which casts to 11.
        return (int)(dpValue * density + 0.5f);
    }

    public static String getThumbnailUrl(String url) {
        return url + "?imageView2/2/w/240";
    }

    public static String getLargeImageUrl(String url) {
        return url + "?imageView2/2/w/600";
    }

    public static boolean isZero(String val) {
        // parseFloat throws NumberFormatException for non-numeric text, so callers must pass a
        // number string.
        Float f = Float.parseFloat(val);
        return f.compareTo(Float.valueOf(0)) == 0;
    }

    public static String formatPrice(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "0.00";
        } else {
            value = String.format("%.2f", Float.parseFloat(value));
        }

        return value;
    }

    public static String wrapInBrackets(String original) {
        // The pattern matches a bracketed run anywhere in the text, so "a[b]c" comes back
        // unchanged. "[]" has nothing between its brackets, so it becomes "[[]]".
        String regex = "\\[.+\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(original);
        boolean find = matcher.find();
        if (!find) {
            original = String.format("[%s]", original);
            System.out.println(original);
        }
        return original;
    }
}
