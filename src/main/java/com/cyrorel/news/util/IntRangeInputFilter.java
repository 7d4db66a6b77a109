/*
 * An InputFilter that allows an insertion only if the whole field then parses as an integer inside
 * a range. It rebuilds the text as it would read after the edit and parses it. It returns null to
 * accept the edit, and returns an empty string when the value is out of range or does not parse.
 */
package com.cyrorel.news.util;

import android.text.InputFilter;
import android.text.Spanned;

public class IntRangeInputFilter implements InputFilter {
    private int maxValue;
    private int minValue;

    public IntRangeInputFilter(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
    }

    /**
     * Throws NumberFormatException from the constructor if either string is not an integer.
     */
    public IntRangeInputFilter(String min, String max) {
        this.minValue = Integer.parseInt(min);
        this.maxValue = Integer.parseInt(max);
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int input;
        try {
            // Example: with a range of 1 to 100 and dest "10", typing "5" at the end gives 105,
            // which is rejected. A rejection returns an empty replacement, so deletions, whose
            // source is already empty, still go through.
            input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (!isInRange(this.minValue, this.maxValue, input)) {
                return "";
            }
            return null;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // Accepts the bounds in either order
    private boolean isInRange(int min, int max, int input) {
        if (max > min) {
            return input >= min && input <= max;
        }
        return input >= max && input <= min;
    }
}
