/*
 * Shared request helpers: appendParams builds a query string, buildHeaders collects the headers
 * every request sends, and the JSON helpers read the code and desc fields of a raw response.
 * CODE_SUCCESS marks success both here and in ApiErrors.
 */
package com.cyrorel.news.net;

import android.content.Context;
import android.net.Uri;

import com.cyrorel.news.AppConfig;
import com.cyrorel.news.bean.UserInfo;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.util.DeviceIdUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request and response helpers shared by the Volley and OkHttp paths.
 */
public class ApiUrls {
    public static final String CODE_SUCCESS = "000000";

    /**
     * Appends the params as a URL-encoded query string. A null or empty map returns the url
     * unchanged; a null value is sent empty.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Example: "a?x=1" with k mapped to "a b" gives "a?x=1&k=a%20b"; Uri.encode escapes both
        // keys and values.
        builder.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        // Parameters appear in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                builder.append('&');
            }
            first = false;
            builder.append(Uri.encode(entry.getKey()));
            builder.append('=');
            if (entry.getValue() != null) {
                builder.append(Uri.encode(entry.getValue()));
            }
        }
        return builder.toString();
    }

    /**
     * Common headers of every request: the signed-in user's id and token (empty when signed out),
     * the device id and the app version.
     */
    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        UserInfo account = AccountStore.getAccount(context);
        // A signed-out user has no account, and then both headers are sent as empty strings, never
        // null.
        String userId = account == null ? null : account.getUserId();
        String token = account == null ? null : account.getToken();
        headers.put("userId", userId == null ? "" : userId);
        headers.put("token", token == null ? "" : token);
        headers.put("deviceId", DeviceIdUtil.getUniqueId(context));
        headers.put("version", AppConfig.VERSION_NAME);
        return headers;
    }

    public static boolean isSuccess(JSONObject response) {
        // optString returns an empty string for a missing code, so such a response does not count
        // as a success.
        return CODE_SUCCESS.equals(response.optString("code"));
    }

    public static String getCode(JSONObject response) {
        return response.optString("code");
    }

    public static String getDesc(JSONObject response) {
        return response.optString("desc");
    }
}
