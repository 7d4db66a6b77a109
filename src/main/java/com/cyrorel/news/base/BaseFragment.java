/*
 * Base fragment that logs each lifecycle callback under the subclass's simple name and keeps the
 * host activity as context. It computes layout sizes from the screen size stored in AppConstants.
 * initDimensions runs in onCreate, so the sizes are ready before any view is created. It also
 * offers a long toast, an OK alert and a view lookup helper.
 */
package com.cyrorel.news.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyrorel.news.R;
import com.cyrorel.news.application.AppConstants;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.util.LogUtil;

public class BaseFragment extends Fragment {
  /**
   * Set to the host activity in onCreate; null before then.
   */
  protected Context context;
  /**
   * Used as the log tag and, in BaseNetFragment, as the request tag.
   */
  public final String tag = this.getClass().getSimpleName();

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    LogUtil.debug(tag, "onAttach");
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    LogUtil.debug(tag, "onCreate");
    initDimensions();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LogUtil.debug(tag, "onCreateView");
    // Returns Fragment's default view, which is null, so subclasses must supply their own layout.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LogUtil.debug(tag, "onViewCreated");

  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    LogUtil.debug(tag, "onActivityCreated");
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.debug(tag, "onActivityResult");
  }

  @Override public void onStart() {
    super.onStart();
    LogUtil.debug(tag, "onStart");

  }

  @Override public void onResume() {
    super.onResume();
    LogUtil.debug(tag, "onResume");
  }

  @Override public void onPause() {
    super.onPause();
    LogUtil.debug(tag, "onPause");
  }

  @Override public void onStop() {
    super.onStop();
    LogUtil.debug(tag, "onStop");
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    LogUtil.debug(tag, "onDestroyView");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    LogUtil.debug(tag, "onDestroy");
  }

  @Override public void onDetach() {
    super.onDetach();
    LogUtil.debug(tag, "onDetach");
  }

  public void showToast(String desc) {
    Toast.makeText(getActivity(), desc, Toast.LENGTH_LONG).show();
  }

  protected void showAlert(String message) {
    new AlertDialog.Builder(getActivity()).setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        })
        .setCancelable(false)
        .create().show();
  }

  /**
   * Pixel sizes filled by initDimensions; they stay 0 until onCreate.
   */
  public int contentHeight = 0;
  public int screenWidth = 0;
  public int tabBarHeight = 0;
  public int itemHeight = 0;

  public void initDimensions() {
    screenWidth = AppConstants.SCREEN_WIDTH;
    // Needs an attached activity, because getActivity is passed to each dp conversion.
    contentHeight = AppConstants.SCREEN_HEIGHT - CommonUtils.dpToPx(getActivity(), 100.0F);
    tabBarHeight = CommonUtils.dpToPx(getActivity(), 90.0F);
    itemHeight = CommonUtils.dpToPx(getActivity(), 75.0F);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    LogUtil.debug(tag, "setUserVisibleHint " + isVisibleToUser);
  }

  protected View findView(int id) {
    // Valid only while the fragment has a view, between onCreateView and onDestroyView, since
    // getView is null otherwise.
    return getView().findViewById(id);
  }
}
