/*
 * Turns an HTML body into a short single-line plain text summary, with an empty string for null
 * input.
 */
package com.cyrorel.news.util;

import android.text.Html;

public class ContentUtils {
    private static final int SUMMARY_LENGTH = 100;

    /**
     * Plain text of an HTML news body: tags removed, entities decoded, whitespace collapsed, cut to
     * SUMMARY_LENGTH characters.
     */
    public static String extractSummary(String html) {
        if (html == null) {
            return "";
        }
        // Tags become a space rather than nothing, so words on either side of a tag stay apart:
        // "a<br>b" gives "a b", not "ab".
        String text = html.replaceAll("<[^>]+>", " ");
        text = Html.fromHtml(text).toString();
        text = text.replaceAll("\\s+", " ").trim();
        if (text.length() > SUMMARY_LENGTH) {
            text = text.substring(0, SUMMARY_LENGTH);
        }
        return text;
    }
}
