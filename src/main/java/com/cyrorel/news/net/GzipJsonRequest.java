/*
 * A Volley request that yields a JSONObject: it sends the app's common headers, inflates gzip
 * bodies before parsing, and logs each response or error under the "http" tag. Every encoding, I/O
 * or JSON failure during parsing is handed back as a ParseError instead of being thrown.
 */
package com.cyrorel.news.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.cyrorel.news.application.MyApp;
import com.cyrorel.news.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gzip json encoding supported request
 *
 */
public class GzipJsonRequest extends JsonRequest<JSONObject> {

    public GzipJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    /**
     * A null JSONArray means no body is sent; otherwise its string form is the body.
     */
    public GzipJsonRequest(int method, String url, JSONArray postBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (postBody == null) ? null : postBody.toString(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return ApiUrls.buildHeaders(MyApp.getInstance());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Falls back to UTF-8 when the Content-Type header names no charset.
            String charset = HttpHeaderParser.parseCharset(response.headers, "utf-8");
            String contentEncoding = response.headers.get("Content-Encoding");
            String json;
            // The match is exact and case-sensitive: only "gzip" goes through GzipUtil, and any
            // other encoding, or none, decodes the raw bytes directly.
            if(contentEncoding != null && contentEncoding.contentEquals("gzip"))
                json = GzipUtil.decompress(response.data, charset);
            else
                json = new String(response.data, charset);
            LogUtil.log("http", "Response Url:"+getUrl() + " =\r\n" + json);
            // The response's cache headers decide how Volley caches this result.
            result = Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        } catch (IOException ie) {
            result = Response.error(new ParseError(ie));
        }
        return result;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Logs the URL and error, then leaves the error unchanged by deferring to the default
        // handling.
        LogUtil.log("http", "Response Error Url:"+getUrl() + " =\r\n" + volleyError.toString());
        return super.parseNetworkError(volleyError);
    }
}
