/*
 * Shows a URL passed in the launching intent inside a WebView that is built in code and placed in
 * a container, with title bar, orientation and button behaviour chosen by other extras. A
 * WebViewClient shows a progress dialog while each page loads, can close the screen on a load
 * error, and after the first finished page can schedule an automatic finish. The back key and a
 * script-callable method step back through web history before closing the screen. The WebView is
 * rebuilt, and the URL reloaded, each time the activity restarts.
 */
package com.cyrorel.news.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WebActivity extends BaseNetActivity
{
    /**
     * Intent keys read in readIntentExtras; "load_error_finish", "time" and "type" are read there
     * and in configureWebView as literal strings.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_VIEW_STYLE = "view_style";
    private static final String EXTRA_LANDSCAPE = "mIsOrientationLandScape";

    private static final int MAX_RETRY_COUNT = 4;
    private static final int MAX_LOAD_COUNT = 5;

    private static final String WEB_CACHE_DIR = "/webcache_prestrain";

    /**
     * Compared with the "type" extra in configureWebView: 1 shows the agree text and hides the
     * back button, 2 hides the title bar, and any other value, including 3 and the default 0,
     * makes the back button finish with RESULT_OK.
     */
    public static final int TYPE_AGREE = 0X01;
    public static final int TYPE_HIDE_TITLE = 0X02;
    public static final int TYPE_BACK_ONLY = 0X03;

    private String url;
    private String title;
    private String viewStyle;
    private boolean landscape;

    private WebView webView;
    private View titleBar;

    private FrameLayout webContainer;

    private TextView titleText;
    private ImageView backButton;
    private TextView agreeText;


    private View contentView;

    private ProgressDialog loadingDialog;

    private boolean finishOnError = false; //加载错误时，自动结束本页面

    /**
     * Milliseconds from the "time" extra; 0, the default, or less means the screen never closes on
     * its own.
     */
    private long finishDelay;

    // a TimerTask may only be scheduled once
    private boolean finishScheduled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before initViews, because initViews uses title and createWebView uses viewStyle
        // and url.
        this.readIntentExtras();

        setContentView(R.layout.activity_web);

        this.initViews();

    }

    protected void readIntentExtras()
    {
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);

        viewStyle = getIntent().getStringExtra(EXTRA_VIEW_STYLE);

        landscape = getIntent().getBooleanExtra(EXTRA_LANDSCAPE, false);

        finishOnError = getIntent().getBooleanExtra("load_error_finish", false);

        finishDelay = getIntent().getLongExtra("time", 0);

    }

    protected void initViews()
    {
        titleBar = findViewById(R.id.titleTop);
        titleText = findViewById(R.id.mTvTitle);

        // TextUtils.isEmpty covers both null and "", so a missing title extra falls back to the
        // app name.
        if ("".equals(title) || TextUtils.isEmpty(title))
        {
            title = getResources().getString(R.string.app_name);
        }
        titleText.setText(title);
        webContainer = findViewById(R.id.mWv_layout);

        agreeText = findViewById(R.id.mTvAgree);

        backButton = findViewById(R.id.mIvBack);

        contentView = findViewById(R.id.activity_web);

        this.createWebView();

    }

    private void createWebView()
    {
        // Built in code and added to the container instead of inflated, so onRestart can throw it
        // away and build a fresh one.
        webView = new WebView(this);
        webContainer.addView(webView);

        // Both branches set the same backgrounds; the "transparent" style differs only by hiding
        // the title bar.
        if (!TextUtils.isEmpty(viewStyle) && viewStyle.equalsIgnoreCase("transparent"))
        {
            titleBar.setVisibility(View.GONE);
            webContainer.setBackgroundColor(Color.WHITE);
            webView.setBackgroundColor(Color.TRANSPARENT);

        } else
        {
            webContainer.setBackgroundColor(Color.WHITE);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        this.configureWebView();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The old WebView is removed and destroyed before a new one is built, and configureWebView
        // loads url again from the start.
        if (webContainer != null && webView != null)
        {
            webContainer.removeAllViews();
            webView.destroy();
            webView = null;

            this.createWebView();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (landscape)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The timer and task are cancelled so a pending delayed finish cannot fire after the
        // activity is destroyed.
        this.webView.destroy();
        timer.cancel();
        finishTask.cancel();
    }

    protected void configureWebView()
    {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes, stored under the app's files directory plus
        // "/webcache_prestrain".
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDir = context.getFilesDir().getAbsolutePath() + WEB_CACHE_DIR;
        webView.getSettings().setAppCachePath(cacheDir);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置 缓存模式

        webView.getSettings().setBlockNetworkImage(false);
        // Below API 19 this turns automatic image loading off; onPageFinished turns it back on
        // once the page text has loaded.
        updateImageLoading();

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Set before loadUrl so onPageStarted and onPageFinished also run for the first page.
        webView.setWebViewClient(new PageLoadClient());

        // Because this runs after updateImageLoading, the hardware layer set here replaces the
        // software layer set there.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        if (webView != null)
        {
            webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String webTitle)
            {
                super.onReceivedTitle(view, webTitle);
            }
        });

        // Missing "type" extra yields 0, which takes the default branch with a working back
        // button.
        int type = getIntent().getIntExtra("type", 0);
        // 1  同意协议页面
        if (type == TYPE_AGREE)
        {
            backButton.setVisibility(View.GONE);
            agreeText = findViewById(R.id.mTvAgree);
            agreeText.setVisibility(View.VISIBLE);
            agreeText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        } else if (type == TYPE_HIDE_TITLE)
        {
            titleBar.setVisibility(View.GONE);
        } else
        {
            backButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // RESULT_OK reaches a caller that launched this screen for a result, for
                    // example with an Intent from newIntent.
                    WebActivity.this.setResult(RESULT_OK);
                    WebActivity.this.finish();
                }
            });
        }
    }

    // 19 以上开启图片异步加载
    private void updateImageLoading()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else
        {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        // With page history, back moves the WebView back one page instead of closing; otherwise
        // the default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            LogUtil.i("onKeyDown mWebView.goBack() ");
            consumed = true;
        } else
        {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onPause()
    {
        // Pauses the page before the activity's own pause handling runs.
        webView.onPause();
        super.onPause();
    }

    class JsBridge
    {
        private Context context;
        private long lastToastTime;

        JsBridge(Context context)
        {
            this.context = context;
            lastToastTime = System.currentTimeMillis();
        }

        @JavascriptInterface
        public void callOnJsToFinish()
        {
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void callOnJsToUser(String text)
        {
            // Logs at most once per second: created at 0 ms, a call at 500 ms only reaches the
            // second log, while one at 1200 ms also logs here and restarts the window.
            if ((System.currentTimeMillis() - lastToastTime) > 1000)
            {
                lastToastTime = System.currentTimeMillis();

                LogUtil.i(className, "callOnJsToUser执行我了。。。。");
            }


            LogUtil.i("callOnJsToUser  被调用");
        }

        @JavascriptInterface
        public void goToBack()
        {
            LogUtil.i("callOnJsToUser  被调用");
            // WebView methods must run on the UI thread, hence the post; with no history left the
            // screen closes instead.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                    } else
                    {
                        finish();
                    }
                }
            });
        }
    }

    private class PageLoadClient extends WebViewClient
    {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (finishOnError)
            {
                WebActivity.this.finish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The null check keeps a single dialog across redirects; the WebView stays disabled
            // until onPageFinished dismisses the dialog and clears the field.
            if (loadingDialog == null)
            {
                loadingDialog = new ProgressDialog(WebActivity.this);
                loadingDialog.setMessage("数据加载中，请稍后。。。");
                loadingDialog.show();
                webView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
                webView.setEnabled(true);
            }

            if (!webView.getSettings().getLoadsImagesAutomatically())
            {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            // Scheduled only after the first finished page: with a "time" extra of 3000 the screen
            // closes 3000 ms later, and later page loads do not restart the countdown.
            if (finishDelay > 0 && !finishScheduled)
            {
                finishScheduled = true;
                timer.schedule(finishTask, finishDelay);
            }
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every link opens in this same WebView; returning true tells the WebView the app has
            // already handled the navigation.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the title and url extras are set, so every other option keeps its default.
     */
    public static void start(Context context, String title, String url)
    {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_TITLE, title);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but the Intent is returned so the caller can launch it, for example to
     * get a result.
     */
    public static Intent newIntent(Context context, String title, String url)
    {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_TITLE, title);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        return intent;
    }


    /**
     * finishTask runs on this Timer's own background thread and is cancelled together with the
     * timer in onDestroy.
     */
    Timer timer = new Timer();

    final TimerTask finishTask = new TimerTask()
    {
        @Override
        public void run()
        {
            finish();
        }
    };
}
