/*
 * Activity base that sends Volley requests through the application's shared queue. Requests are
 * tagged with the subclass's simple name so onStop can cancel everything this activity left
 * pending. Each helper builds a request, optionally shows the progress dialog, and on completion
 * hides it before handing a JSONObject or VolleyError to the ResponseCallback. String-based
 * helpers append params to the URL and turn unparsable bodies into ParseError. Cancelled requests
 * deliver no callbacks, so none arrive after the activity stops.
 */
package com.cyrorel.news.base;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrorel.news.application.MyApp;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.AuthJsonObjectRequest;
import com.cyrorel.news.net.AuthStringRequest;
import com.cyrorel.news.net.GzipJsonRequest;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseNetActivity extends BaseActivity {

  @Override protected void onStop() {
    // Cancels before super.onStop, so a subclass that calls super first, as WelcomeActivity does,
    // has its requests cancelled before its own cleanup.
    MyApp.getInstance().cancelPendingRequests(className);
    super.onStop();
  }

  protected void requestJsonObject(String url, JSONObject request, final ResponseCallback callback) {
    // Shorthand without the progress dialog.
    requestJsonObject(url, request, false, callback);
  }

  protected void requestJsonObject(String url, JSONObject request, boolean isShowProgress,
      final ResponseCallback callback) {
    // The JSON object is the request body, and the response arrives already parsed.
    AuthJsonObjectRequest jsObjRequest =
        new AuthJsonObjectRequest(url, request, new Response.Listener<JSONObject>() {
          @Override public void onResponse(JSONObject response) {
            hideProgress();
            callback.onSuccess(response);
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            hideProgress();
            callback.onError(error);
          }
        });

    if (isShowProgress) {
      showProgress();
    }
    MyApp.getInstance().addToRequestQueueWithTag(className, jsObjRequest);
  }

  protected void requestJsonArray(String url, JSONArray request, boolean isShowProgress,
      final ResponseCallback callback) {
    GzipJsonRequest jsonRequest =
        new GzipJsonRequest(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
          @Override public void onResponse(JSONObject response) {
            hideProgress();
            try {
              // Re-parsed from its string form into a new JSONObject; if that throws, the error is
              // only printed and the callback gets neither result.
              final JSONObject ret = new JSONObject(response.toString());
              callback.onSuccess(ret);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            hideProgress();
            callback.onError(error);
          }
        });

    if (isShowProgress) {
      showProgress();
    }

    MyApp.getInstance().addToRequestQueueWithTag(className, jsonRequest);
  }

  protected void requestString(String url, Map<String, String> params,
      final ResponseCallback callback) {
    requestString(url, params, false, callback);
  }

  protected void requestString(String url, Map<String, String> params, boolean isShowProgress,
      final ResponseCallback callback) {
    // Passes a timeout of 0 on to MyApp when the caller gives none.
    requestString(url, params, isShowProgress, 0, callback);
  }

  protected void requestString(String url, Map<String, String> params, boolean isShowProgress,
      int timeoutMs, final ResponseCallback callback) {
    // Params are appended to the URL by ApiUrls.appendParams.
    String fullUrl = ApiUrls.appendParams(url, params);

    AuthStringRequest stringRequest =
        new AuthStringRequest(fullUrl, new Response.Listener<String>() {
          @Override public void onResponse(String response) {
            hideProgress();
            try {
              JSONObject ret = new JSONObject(response);
              callback.onSuccess(ret);
            } catch (JSONException e) {
              e.printStackTrace();
              // A body that is not a JSON object reaches the caller through onError as a
              // ParseError, giving callers one error path.
              callback.onError(new ParseError(e));
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            hideProgress();
            // Of this class's helpers, only this one toasts network errors before calling back;
            // the others leave messages to the caller.
            ToastUtils.showToast(context, error.toString());
            callback.onError(error);
          }
        });

    if (isShowProgress) {
      showProgress();
    }
    // Unlike the other helpers, this one queues with a per-request timeout.
    MyApp.getInstance().addToRequestQueueWithTimeout(className, stringRequest, timeoutMs);
  }

  protected void requestDelete(String url, Map<String, String> params, boolean isShowProgress,
      final ResponseCallback callback) {
    String fullUrl = ApiUrls.appendParams(url, params);

    AuthStringRequest stringRequest =
        new AuthStringRequest(Request.Method.DELETE, fullUrl, new Response.Listener<String>() {
          @Override public void onResponse(String response) {
            hideProgress();
            try {
              JSONObject ret = new JSONObject(response);
              callback.onSuccess(ret);
            } catch (JSONException e) {
              e.printStackTrace();
              callback.onError(new ParseError(e));
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            hideProgress();
            callback.onError(error);
          }
        });

    if (isShowProgress) {
      showProgress();
    }
    MyApp.getInstance().addToRequestQueueWithTag(className, stringRequest);
  }


}
