/*
 * Callback-style wrappers over the app's Volley queue. get appends query parameters to a URL,
 * sends an authorized string request and parses its body into a JSONObject, while post sends a
 * JSONObject as an authorized JSON request. Results and Volley errors go to the given
 * ResponseCallback, and each request is tagged so that cancel can drop the pending ones by tag.
 */
package com.cyrorel.news.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrorel.news.application.MyApp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of volley helpers.
 *
 */
public class HttpRequestHelper {
    private static final String TAG = "VolleyRequestHelper";

    /**
     * Uses the shared TAG, so cancel(TAG) cancels every request sent through this overload.
     */
    public static void get(final String url, Map<String, String> params, final ResponseCallback callback) {
        get(TAG, url, params, callback);
    }

    public static void get(final String tag, final String url, Map<String, String> params, final ResponseCallback callback) {
        String newUrl = ApiUrls.appendParams(url, params);
        AuthStringRequest request = new AuthStringRequest(newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject result;
                try {
                    // A body that is not a JSON object throws JSONException, which is only
                    // printed, so neither onSuccess nor onError is called.
                    result = new JSONObject(response);
                    callback.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        });
        MyApp.getInstance().addToRequestQueueWithTag(tag, request);
    }

    public static void post(String tag, final String url, JSONObject jObject, final ResponseCallback callback) {
        postJson(tag, url, jObject, false, callback);
    }

    public static void postJson(String tag, final String url, JSONObject jObject, boolean zip, final ResponseCallback callback) {
        // The four-argument constructor leaves the HTTP method to the parent request class.
        AuthJsonObjectRequest request = new AuthJsonObjectRequest(url, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        });
        MyApp.getInstance().addToRequestQueueWithTag(tag, request);
    }

    /**
     * Cancels the requests in MyApp's queue that were added with this tag.
     */
    public static void cancel(String tag) {
        MyApp.getInstance().cancelPendingRequests(tag);
    }

}
