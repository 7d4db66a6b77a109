/*
 * An InputFilter that keeps an edit field to non-negative decimal text, limits how far past the
 * decimal point new text can be inserted, and caps the value at Integer.MAX_VALUE. For each edit
 * it returns an empty string to drop the inserted text, the replaced range of dest to keep the old
 * text, or null to accept the input as typed.
 */
package com.cyrorel.news.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    private static final String DECIMAL_POINT = ".";
    private static final int MAX_DECIMAL_DIGITS = 2;
    private static final int MAX_INT = Integer.MAX_VALUE;
    private static final String ZERO = "0";
    Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*\\.?[0-9]*");

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = this.NUMBER_PATTERN.matcher(source);
        if (destText.contains(DECIMAL_POINT)) {
            if (!matcher.matches()) {
                return "";
            }
            if (source.toString().contains(DECIMAL_POINT)) {
                return "";
            }
            // Example: in dest "12.34" the point sits at index 2. Inserting at position 5 gives 5
            // - 2 = 3, which is more than two, so the edit is undone.
            if (dstart - destText.indexOf(DECIMAL_POINT) > MAX_DECIMAL_DIGITS) {
                return dest.subSequence(dstart, dend);
            }
        } else if (!matcher.matches()) {
            return "";
        } else {
            // A lone point typed at the very start is refused, so the text cannot begin with a
            // point this way.
            if (DECIMAL_POINT.equals(source.toString()) && dstart == 0) {
                return "";
            }
            // When the field holds just "0", any insertion other than a point is refused.
            if (!DECIMAL_POINT.equals(source.toString()) && ZERO.equals(destText)) {
                return "";
            }
        }
        // Rebuilds the text as it would read after the edit and parses it. If the value exceeds
        // MAX_INT, the edit is undone by returning the replaced range.
        if (Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend)) > MAX_INT) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
