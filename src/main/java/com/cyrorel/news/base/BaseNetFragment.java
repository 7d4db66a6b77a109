/*
 * Fragment counterpart of BaseNetActivity. Requests go into the shared Volley queue tagged with
 * the fragment's simple name, and onDestroyView cancels the ones still pending. It keeps its own
 * progress dialog, shown on request and hidden before each callback. Unlike the activity version,
 * requestString has no timeout parameter and shows no toast on network errors.
 */
package com.cyrorel.news.base;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.application.MyApp;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.AuthJsonObjectRequest;
import com.cyrorel.news.net.AuthStringRequest;
import com.cyrorel.news.net.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNetFragment extends BaseFragment {

  @Override public void onDestroyView() {
    super.onDestroyView();
    MyApp.getInstance().cancelPendingRequests(tag);
    // A cancelled request never answers, so its progress dialog is closed here.
    hideProgress();
    MyApp.getComponent(getActivity()).inject(this);
  }

  /**
   * Shorthand without the progress dialog.
   */
  protected void requestJsonObject(String url, JSONObject request, final ResponseCallback callback) {
    requestJsonObject(url, request, false, callback);
  }

  protected void requestJsonObject(String url, JSONObject request, boolean isShowProgress,
      final ResponseCallback callback) {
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
    MyApp.getInstance().addToRequestQueueWithTag(tag, jsObjRequest);
  }


  protected void requestString(String url, Map<String, String> params,
      final ResponseCallback callback) {
    requestString(url, params, false, callback);
  }

  protected void requestString(String url, Map<String, String> params, boolean isShowProgress,
      final ResponseCallback callback) {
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
              // A body that is not a JSON object reaches the caller as a ParseError through
              // onError.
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
    MyApp.getInstance().addToRequestQueueWithTag(tag, stringRequest);
  }

  /**
   * Separate from BaseActivity's dialog; a new one is made only when none is showing.
   */
  Dialog progressDialog;

  public void showProgress() {
    if (progressDialog == null || !progressDialog.isShowing()) {
      progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogStyle);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
      // As in BaseActivity, the content view is set after show because the dialog builds its own
      // layout when first shown.
      progressDialog.setContentView(R.layout.widget_waitting_dialog);
    }
  }

  public void hideProgress() {
    // Dereferences getActivity, so the fragment must be attached; does nothing while the activity
    // is finishing.
    if (!getActivity().isFinishing()) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  }
}
