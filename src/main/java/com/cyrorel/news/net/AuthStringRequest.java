/*
 * A Volley string request built on GzipStringRequest whose headers are always the common map from
 * ApiUrls; HttpRequestHelper uses it for GET calls.
 */
package com.cyrorel.news.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.cyrorel.news.application.MyApp;

import java.util.Map;

public class AuthStringRequest extends GzipStringRequest {

    public AuthStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public AuthStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * The map is rebuilt each time Volley asks, so a header change applies to requests sent after
     * it.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return ApiUrls.buildHeaders(MyApp.getInstance());
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }
}
