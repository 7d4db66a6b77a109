package com.cyrorel.news.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrorel.news.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object request whose response body may be gzip encoded.
 */
public class GzipJsonObjectRequest extends JsonObjectRequest {

    public GzipJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * POST when jsonRequest is non-null, GET otherwise.
     */
    public GzipJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String json = GzipUtil.bodyOf(response);
            LogUtil.log("http", "Response Url:"+getUrl() + " =\r\n" + json);
            result = Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        } catch (IOException ie) {
            result = Response.error(new ParseError(ie));
        }
        return result;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        LogUtil.log("http", "Response Error Url:"+getUrl() + " =\r\n" + volleyError.toString());
        return super.parseNetworkError(volleyError);
    }
}
