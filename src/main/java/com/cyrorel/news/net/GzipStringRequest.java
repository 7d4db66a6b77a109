package com.cyrorel.news.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.cyrorel.news.util.LogUtil;

import java.io.IOException;

/**
 * String request whose response body may be gzip encoded.
 */
public class GzipStringRequest extends StringRequest {

    public GzipStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public GzipStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            String body = GzipUtil.bodyOf(response);
            LogUtil.log("http", "Response Url:"+getUrl() + " =\r\n" + body);
            result = Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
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
