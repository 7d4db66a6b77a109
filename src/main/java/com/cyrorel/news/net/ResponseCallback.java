package com.cyrorel.news.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Result of a Volley request: the parsed JSON body, or the Volley error.
 */
public interface ResponseCallback {

    void onSuccess(JSONObject response);

    void onError(VolleyError error);
}
