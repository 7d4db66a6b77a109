/*
 * Base activity that gives subclasses a context field, a back icon that closes the screen, Umeng
 * analytics session calls, a single progress dialog and simple OK alerts. It also hides the soft
 * keyboard when the user touches outside the focused text field. The progress dialog is shown and
 * hidden by subclasses such as BaseNetActivity around network calls. onPause also hides it unless
 * the activity is finishing.
 */
package com.cyrorel.news.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyrorel.news.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
  /**
   * Set to this in onCreate; null before then.
   */
  protected Context context;
  /**
   * Simple name of the runtime subclass, used by BaseNetActivity as its request tag.
   */
  final protected String className = getClass().getSimpleName();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
  }

  @Override protected void onStart() {
    super.onStart();
    // Looked up in onStart, after the subclass has set its layout in onCreate; layouts without a
    // back_icon view are left alone. Because this runs on every onStart, a listener set earlier
    // through setBackIconClickListener is replaced by finish.
    View backImage = findViewById(R.id.back_icon);
    if (backImage != null) {
      backImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Pairs with the call in onPause so the analytics library can track this screen's session.
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    // Closes a dialog left open when the screen goes to the background.
    hideProgress();
  }

  /**
   * Holds the last dialog created; a new one is made only when none is showing, so repeated calls
   * show one dialog.
   */
  Dialog progressDialog;

  public void showProgress() {
    if (progressDialog == null || !progressDialog.isShowing()) {
      progressDialog = new ProgressDialog(this, R.style.MyDialogStyle);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
      // The content view is set after show because the dialog builds its own layout when first
      // shown.
      progressDialog.setContentView(R.layout.widget_waitting_dialog);
    }
  }

  public void hideProgress() {
    // Does nothing while the activity is finishing.
    if (!isFinishing()) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  }

  public void showBackIcon() {
    View backImage = findViewById(R.id.back_icon);
    if (backImage != null) {
      backImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Makes the icon visible even when listener is null, in which case the current click behaviour
   * is kept.
   */
  public void setBackIconClickListener(View.OnClickListener listener) {
    View backImage = findViewById(R.id.back_icon);
    if (backImage != null) {
      backImage.setVisibility(View.VISIBLE);
      if (listener != null) {
        backImage.setOnClickListener(listener);
      }
    }
  }

  public void hideBackIcon() {
    View backImage = findViewById(R.id.back_icon);
    if (backImage != null) {
      // INVISIBLE keeps the icon's space in the layout.
      backImage.setVisibility(View.INVISIBLE);
    }
  }

  protected void showAlert(String message) {
    new AlertDialog.Builder(this).setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        })
        .setCancelable(false)
        .create().show();
  }

  /**
   * Back and outside touches cannot close this dialog; only OK does, and it also finishes the
   * activity.
   */
  protected void showAlertAndFinish(String message) {
    new AlertDialog.Builder(this).setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            finish();
          }
        })
        .setCancelable(false)
        .create().show();
  }



  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only ACTION_DOWN is checked, and the event is still dispatched normally afterwards, so the
    // touched view receives it too.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isOutsideEditText(v, ev)) {
        hideKeyboard(v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * True only when an EditText has focus and the touch lies outside its rectangle in the window;
   * the comparisons are strict, so edges count as outside. For a field at left 10, top 100, width
   * 200, height 50, a touch at (50, 120) returns false and (50, 160) returns true.
   */
  private boolean isOutsideEditText(View v, MotionEvent ev) {
    if (v != null && v instanceof EditText) {
      int[] location = { 0, 0 };
      v.getLocationInWindow(location);
      int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
      if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  private void hideKeyboard(IBinder token) {
    // A null token, from a view not attached to a window, skips hiding.
    if (token != null) {
      InputMethodManager im =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
