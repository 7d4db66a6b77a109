/*
 * Click handler for a Broke row that either starts payment or opens the detail screen. When the
 * entry has a non-zero amount and belongs to another user, the tap starts BrokePayActivity with
 * pay type 1 and request code 1500. Otherwise it opens BrokeDetailActivity for the entry's id.
 * Whichever of activity or fragment was given to the constructor receives the pay result.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyrorel.news.bean.Broke;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.pay.BrokePayActivity;
import com.cyrorel.news.util.CommonUtils;

public class BrokeClickListener implements View.OnClickListener {

  private Activity activity;
  private Fragment fragment;
  private Broke broke;
  private String newsId;

  public BrokeClickListener(Activity activity, Broke broke, String newsId) {
    this.activity = activity;
    this.broke = broke;
    this.newsId = newsId;
  }

  public BrokeClickListener(Fragment fragment, Broke broke, String newsId) {
    this.fragment = fragment;
    this.broke = broke;
    this.newsId = newsId;
  }

  @Override public void onClick(View view) {
    if (!CommonUtils.isZero(broke.getBrokeAmount()) && !broke.getUserId()
        .equals(AccountStore.getAccount(view.getContext()).getUserId())) {
      Intent intent = new Intent(view.getContext(), BrokePayActivity.class);
      intent.putExtra("EXTRA_BROKE_PAY_ID", broke.getId());
      intent.putExtra("EXTRA_BROKE_PAY_COST", broke.getAmountShowText());
      intent.putExtra("EXTRA_BROKE_PAY_TYEP", 1);
      intent.putExtra("EXTRA_BROKE_PAY_NEWSID", newsId);
      // The activity is checked first. If neither an activity nor a fragment was given, the pay
      // screen is never started.
      if (activity != null) {
        activity.startActivityForResult(intent, 1500);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, 1500);
      }
    } else {
      Intent intent = new Intent(view.getContext(), BrokeDetailActivity.class);
      intent.putExtra("EXTRA_SINGLE_NEWS_ID", broke.getId());
      view.getContext().startActivity(intent);
    }
  }
}
