/*
 * The Application subclass publishes itself through a static field and stores the screen pixel
 * size in AppConstants when it is created. All network requests are tagged and put on one Volley
 * queue, created on first use, and a tag later cancels every request queued with it. It also keeps
 * one AppComponent per application.
 */
package com.cyrorel.news.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyrorel.news.base.BaseNetFragment;

/**
 * The application: owns the Volley request queue and fills the screen metrics.
 */
public class MyApp extends Application {
    public static final String TAG = "MyApp";

    private static MyApp instance;

    private RequestQueue requestQueue;
    private final AppComponent component = new AppComponent();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConstants.SCREEN_WIDTH = metrics.widthPixels;
        AppConstants.SCREEN_HEIGHT = metrics.heightPixels;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static AppComponent getComponent(Context context) {
        // Casts the application context, so the running Application must be a MyApp; any of the
        // app's Contexts works, such as an Activity.
        return ((MyApp) context.getApplicationContext()).component;
    }

    /**
     * Built on first use and then kept. The method is synchronized so two threads adding at the
     * same time cannot create two queues.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Queues the request under the tag (TAG when empty), so cancelPendingRequests(tag) can cancel it.
     */
    public <T> void addToRequestQueueWithTag(String tag, Request<T> request) {
        // Requests sent with a null or empty tag must be cancelled with
        // cancelPendingRequests(MyApp.TAG), not with the empty tag.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    /**
     * Like addToRequestQueueWithTag, with a socket timeout of timeoutMs; 0 keeps Volley's default.
     */
    public <T> void addToRequestQueueWithTimeout(String tag, Request<T> request, int timeoutMs) {
        // Any value of 0 or less keeps the request's existing policy. For example, 5000 gives a
        // 5000 ms timeout with Volley's default retry count and backoff.
        if (timeoutMs > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        addToRequestQueueWithTag(tag, request);
    }

    public void cancelPendingRequests(Object tag) {
        // With no queue yet, nothing was ever queued, so there is nothing to cancel and no queue
        // is built just for this.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Injector of the screens; the fragments have no injected fields.
     */
    public static class AppComponent {
        public void inject(BaseNetFragment fragment) {
        }
    }
}
