/*
 * WebView, built from layout attributes, whose client stops every link load it is asked about and
 * shows a toast instead.
 */
package com.cyrorel.news.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrorel.news.util.ToastUtils;

public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWebViewClient(new MyWebViewClient());

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the load was handled, so it stays on the current
            // page.
            ToastUtils.showLongToast("暂时不支持打开链接 ！");
            return true;
        }

    }
}
