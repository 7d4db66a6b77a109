/*
 * Renders HTML strings either as styled Spanned text with images fetched through an
 * HtmlImageGetter, or in a WebView behind a fixed style header, and supplies data-binding adapters
 * that choose between rich and plain display. containsHtmlTag is the shared test for whether a
 * string looks like markup.
 */
package com.cyrorel.news.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextView extends AppCompatTextView implements Drawable.Callback {
    /**
     * Prepended to WebView content so images scale down to the view width and lines get 1.5
     * spacing.
     */
    static final String HEAD_STYLE = "<head> <style>img{display: inline;height: auto;max-width:100%;}</style> <style>body {line-height: 1.5;  }</style></head>";
    private HtmlImageGetter imageGetter;
    private static final String TAG_PATTERN = "<[^>]+>";
    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("deprecation")
    public void setRichText(String richText) {
        // Created once and reused across calls; onDetachedFromWindow clears it.
        if (imageGetter == null) {
            imageGetter = new HtmlImageGetter(getContext(), this);
        }
        super.setText(Html.fromHtml(richText, imageGetter, null));
    }

    /**
     * layout xml data binding
     */
    @android.databinding.BindingAdapter(value = {"android:richText", "android:isRich"})
    public static void bindRichText(RichTextView textView, String richText, boolean preferRich) {
        // Rich forced: always HTML parsing. Otherwise non-empty text is parsed as HTML only if its
        // start contains a tag; empty or null text is set as-is.
        if (preferRich) {
            richText.replaceAll("&nbsp", "");
            textView.setRichText(richText);
        } else if (!TextUtils.isEmpty(richText)) {
            if (containsHtmlTag(richText)) {
                textView.setRichText(richText);
            } else {
                textView.setText(richText);
            }
        } else {
            textView.setText(richText);
        }
    }


    @android.databinding.BindingAdapter(value = {"android:richText", "android:isRich"})
    public static void bindWebView(WebView webView, String richText, boolean preferRich) {
        if (!preferRich && !TextUtils.isEmpty(richText) && containsHtmlTag(richText)) {
        }

        webView.getSettings().setBlockNetworkImage(false);
        if (!TextUtils.isEmpty(richText)) {
            // Newlines become <br> because HTML collapses raw line breaks.
            String headHtml = HEAD_STYLE + richText.replaceAll("\n", "<br>");
            // Stops any page still loading before replacing the content; empty text loads nothing
            // and leaves the previous page.
            webView.stopLoading();
            webView.loadData(headHtml, "text/html; charset=UTF-8", "uft-8");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageGetter != null) {
            imageGetter.clear();
        }
        super.onDetachedFromWindow();
    }

    public static boolean containsHtmlTag(String text) {
        int len = text.length();
        // Only the first 100 characters are scanned, so a later tag is not found. Example: "Hi
        // <b>x</b>" matches, while "3 < 4" has no closing bracket and does not.
        if (len > 100) {
            text = text.substring(0, 100);
        }
        Pattern p = Pattern.compile(TAG_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        return m.find();
    }

}
