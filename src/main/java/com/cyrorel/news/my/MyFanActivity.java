/*
 * Shows a paged news list for a fixed section and type, with pull-to-refresh, load-more, and row
 * actions for the detail, questionnaire and bonus-order screens. The first load is posted to the
 * refresh layout so that it runs after onCreate finishes. loadPage sends the section, type, page
 * and the account's user id, and on success passes the parsed FashionAllApi to showResult. The
 * page field is shared by the listeners and showResult: refresh and the first load set it to 1,
 * load-more advances it before the request, and a failed load-more moves it back. A vote click
 * checks the server for an existing questionnaire before opening the editor, whose OK result marks
 * the row.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.FashionAllApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.pay.SurveyBonusOrderActivity;
import com.cyrorel.news.pay.SurveyMoreBonusOrderActivity;
import com.cyrorel.news.publish.QuestionnaireEditActivity;
import com.cyrorel.news.publish.QuestionnaireViewActivity;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFanActivity extends BaseNetActivity {

  private NewsListAdapter adapter;
  /**
   * Sent with every list request as the "type" parameter; onCreate sets it to 2.
   */
  protected int type;
  protected String sectionCode;
  /**
   * Page last requested. showResult replaces the rows when it is 1 and appends otherwise.
   */
  private int page = 1;

  private SwipeRefreshLayout refreshLayout;
  private RecyclerViewFinal recyclerView;
  private LinearLayoutManager layoutManager;
  private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;
  private static final int REQUEST_QUESTIONNAIRE = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fixed section and type values that loadPage sends for every page.
    sectionCode = "0000002";
    type = 2;

    setContentView(R.layout.my_fan_activity);

    // No load starts here; initViews posts the first request.
    initViews();
  }

  private void initViews() {
    recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);

    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Going back to page 1 makes showResult drop the old rows before it adds the new ones.
        page = 1;
        loadPage(page);
      }
    });

    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
    dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
    recyclerView.addItemDecoration(dividerItemDecoration);

    loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
    loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
    recyclerView.setLoadMoreView(loadMoreView);

    adapter = new NewsListAdapter(context);
    recyclerView.setAdapter(adapter);
    adapter.setItemListener(new ItemActionListener() {
      @Override
      public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // Every row opens the detail screen by its id, with no status check.
        String newsId = adapter.getItem(position).getId();
        Intent intent = new Intent(context, HotNewsActivity.class);
        intent.putExtra("EXTRA_SINGLE_NEWS_ID", newsId);
        startActivity(intent);
      }

      @Override
      public void onVoteClick(RecyclerView.ViewHolder holder, int position) {
        String newsId = adapter.getItem(position).getId();
        // Goes through the server check first. The position is put into the editor's intent so
        // that onActivityResult can find the row.
        checkQuestionnaire(newsId, position);
      }

      @Override
      public void onVoteViewClick(RecyclerView.ViewHolder holder, int position) {
        String newsId = adapter.getItem(position).getId();
        Intent intent = new Intent(context, QuestionnaireViewActivity.class);
        intent.putExtra("arg_news_id", newsId);
        startActivity(intent);
      }

      @Override
      public void onVoteBonusClick(RecyclerView.ViewHolder holder, int position) {
        String newsId = adapter.getItem(position).getId();
        Intent intent = new Intent(context, SurveyBonusOrderActivity.class);
        intent.putExtra("arg_extra_news_id", newsId);
        startActivity(intent);
      }

      @Override
      public void onVoteMoreBonusClick(RecyclerView.ViewHolder holder, int position) {
        String newsId = adapter.getItem(position).getId();
        Intent intent = new Intent(context, SurveyMoreBonusOrderActivity.class);
        intent.putExtra("arg_extra_news_id", newsId);
        startActivity(intent);
      }
    });
    recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        // The field is advanced before the request. showResult reads the field rather than
        // loadPage's argument, so this page is appended; a failed request gives it back.
        page++;
        loadPage(page);
      }
    });
    // Posting puts the first page on the view's message queue, so it runs after onCreate returns.
    refreshLayout.post(new Runnable() {
      @Override
      public void run() {
        page = 1;
        loadPage(page);
      }
    });
  }

  /**
   * Here page is the requested page, used for the parameters and the rollback checks; showResult
   * reads the field instead.
   */
  private void loadPage(final int page) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("sectionCode", sectionCode);
    params.put("page", page + "");
    params.put("type", type + "");
    params.put("userId", AccountStore.getAccount(context).getUserId());
    requestString("https://api.newsapp.example/app-mobile/mobile/fashion/All", params, false, new ResponseCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        refreshLayout.setRefreshing(false);
        String code = response.optString("code", "");
        // Parses the whole response into FashionAllApi before showResult fills the adapter.
        if (code.equals("000000")) {
          com.google.gson.Gson jsonParser = new com.google.gson.Gson();
          FashionAllApi result = jsonParser.fromJson(response.toString(), FashionAllApi.class);
          showResult(result);
        } else if (code.equals("000003")) {
          String msg = response.optString("desc");
          if (page == 1) adapter.clearItems();
          adapter.notifyDataSetChanged();
          recyclerView.setHasLoadMore(false);
        } else {
          String msg = response.optString("desc");
          // A failed load-more gives its page back, so the next one asks for it again.
          if (page > 1) MyFanActivity.this.page--;
          ToastUtils.showToast(context, msg);
        }
      }

      @Override
      public void onError(VolleyError error) {
        refreshLayout.setRefreshing(false);
        // Rolls the field back after a failed load-more: if page 4 fails, the field goes to 3 and
        // the next scroll retries 4. A failed page 1 leaves it at 1.
        if (page > 1) MyFanActivity.this.page--;
        ToastUtils.showToast(context, error.toString());
      }
    });
  }

  private void showResult(FashionAllApi result) {
    if (page == 1) {
      adapter.clearItems();
    }
    adapter.appendItems(result.getObject());
    // A page with fewer than 20 rows counts as the last: 12 rows switch load-more off, and 20
    // leave it on.
    if (result.getObject().size() < 20) {
      recyclerView.setHasLoadMore(false);
    } else {
      recyclerView.setHasLoadMore(true);
    }
  }

  private void checkQuestionnaire(final String newsId, final int position) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("newsId", newsId);
    requestString("https://api.newsapp.example/app-mobile/mobile/news/isHaveQuestionNaire", params, true, new ResponseCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        String code = response.optString("code", "");
        // Either code counts as an existing questionnaire, so only a toast is shown.
        if (code.equals("000000") || code.equals("100028")) {
          ToastUtils.showToast(context, "您已经添加了调查问卷!");
        } else {
          Intent intent = new Intent(context, QuestionnaireEditActivity.class);
          intent.putExtra("arg_news_id", newsId);
          intent.putExtra("arg_extra_position", position);
          startActivityForResult(intent, REQUEST_QUESTIONNAIRE);
        }
      }

      @Override
      public void onError(VolleyError error) {
        ToastUtils.showToast(context, error.getMessage());
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_QUESTIONNAIRE && resultCode == RESULT_OK) {
      // The default -1 means no position came back, and the row is left alone.
      int position = data.getIntExtra("arg_extra_position", -1);
      if (position != -1) {
        // Flags the row as having a questionnaire and redraws only that row.
        adapter.getItem(position).setExistVote("Y");
        adapter.notifyItemChanged(position);
      }
    }
  }
}
