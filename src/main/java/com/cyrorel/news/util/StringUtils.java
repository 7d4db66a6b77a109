/*
 * Null-safe emptiness checks, plus a check for positive money amounts written with at most two
 * decimals.
 */
package com.cyrorel.news.util;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Digits with at most two decimals, e.g. "5", "0.5", "12.34".
     */
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("\\d+(\\.\\d{1,2})?");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * A money amount greater than zero with at most two decimals.
     */
    public static boolean isValidAmount(String s) {
        // isEmpty runs first so null never reaches the matcher; the > 0 test rejects "0" and
        // "0.00", which the pattern accepts, while "1.234" and ".5" fail the pattern.
        return !isEmpty(s) && AMOUNT_PATTERN.matcher(s).matches() && Double.parseDouble(s) > 0;
    }

    /**
     * Same rule as isValidAmount.
     */
    public static boolean isValidMoney(String s) {
        return isValidAmount(s);
    }
}
