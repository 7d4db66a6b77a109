/*
 * A Volley JSON-object request that takes all its behaviour from GzipJsonObjectRequest except its
 * headers, which are the app's common headers from ApiUrls.
 */
package com.cyrorel.news.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.cyrorel.news.application.MyApp;

import java.util.Map;

import org.json.JSONObject;

public class AuthJsonObjectRequest extends GzipJsonObjectRequest {
    public AuthJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public AuthJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    /**
     * The map is rebuilt on each call and replaces whatever headers the parent would supply.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return ApiUrls.buildHeaders(MyApp.getInstance());
    }
}
