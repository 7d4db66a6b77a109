/*
 * Shows the signed-in user's submitted items as a paged list with pull-to-refresh and load-more,
 * and sends row actions to the detail, questionnaire and bonus-order screens. onCreate builds the
 * views and starts page 1. loadPage posts the page number and the account's user id, and its
 * callback passes a parsed QueryTouGaoApi to showResult, which replaces the list on page 1 and
 * appends to it otherwise. The page field is shared state: refresh resets it to 1, load-more
 * advances it before the request, and a failed load-more moves it back. A vote click first asks
 * the server whether a questionnaire exists, and the editor's result then marks the row.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.QueryTouGaoApi;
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

public class MyCommonActivity extends BaseNetActivity {

  /**
   * Intent extra key that onCreate reads into userId; the list request sends the account's id from
   * AccountStore instead.
   */
  public static final String EXTRA_USER_ID = "value_user_id";
  private SubmitPublishAdapter adapter;
  private String userId;
  private TextView titleView;
  /**
   * Page last requested, starting at 1. showResult reads it to choose between replacing and
   * appending rows, so it must be set before loadPage runs.
   */
  private int page = 1;

  private SwipeRefreshLayout refreshLayout;
  private RecyclerViewFinal recyclerView;
  private LinearLayoutManager layoutManager;
  private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;
  /**
   * Request code that routes the questionnaire editor's result back to onActivityResult.
   */
  private static final int REQUEST_QUESTIONNAIRE = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.my_fan_activity);

    userId = getIntent().getStringExtra(EXTRA_USER_ID);
    if (userId == null) {
    }

    // The views and the adapter must exist before loadData, because the response callback writes
    // into them.
    initViews();
    loadData();
  }

  private void initViews() {
    recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);

    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Resetting to 1 makes showResult clear the old rows before it adds the fresh first page.
        page = 1;
        loadData();
      }
    });

    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
    dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_2));
    recyclerView.addItemDecoration(dividerItemDecoration);
    loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
    loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
    recyclerView.setLoadMoreView(loadMoreView);

    // Shows the spinner for the first load started from onCreate; both response callbacks turn it
    // off.
    refreshLayout.setRefreshing(true);

    adapter = new SubmitPublishAdapter(this);
    adapter.clear();
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new ItemActionListener() {
      @Override
      public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        String newsId = adapter.getItem(position).getId();
        // Only rows whose status is 3 open the detail screen; taps on other rows do nothing.
        if (adapter.getItem(position).getStatus() == 3) {
          Intent intent = new Intent(context, HotNewsActivity.class);
          intent.putExtra("EXTRA_SINGLE_NEWS_ID", newsId);
          startActivity(intent);
        }
      }

      @Override
      public void onVoteClick(RecyclerView.ViewHolder holder, int position) {
        String newsId = adapter.getItem(position).getId();
        // The editor opens only after the server check in checkQuestionnaire. The position is
        // carried along so the row can be updated when the editor returns.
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
        // The field is advanced before the request, so showResult appends this page; a failed
        // request gives it back.
        page++;
        loadPage(page);
      }
    });

    titleView = (TextView) findViewById(R.id.title);
    titleView.setText(context.getString(R.string.my_submit_publis));
  }

  private void loadData() {
    loadPage(page);
  }

  /**
   * The parameter fills the request and the failure checks, while showResult reads the field, so
   * the two must agree when the request goes out.
   */
  private void loadPage(int page) {
    Map<String, String> params = new HashMap<>();
    params.put("userId", AccountStore.getAccount(context).getUserId());
    params.put("page", page + "");
    requestString("https://api.newsapp.example/app-mobile/mobile/person/queryTouGaoList", params, true, new ResponseCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        refreshLayout.setRefreshing(false);
        String code = response.optString("code", "");
        // With this code, the whole response is parsed with Gson into QueryTouGaoApi and handed to
        // showResult.
        if (code.equals("000000")) {
          com.google.gson.Gson jsonParser = new com.google.gson.Gson();
          QueryTouGaoApi result =
              jsonParser.fromJson(response.toString(), QueryTouGaoApi.class);
          showResult(result);
        } else if (code.equals("000003")) {
          if (page == 1) adapter.clear();
          adapter.notifyDataSetChanged();
          recyclerView.setHasLoadMore(false);
          String msg = response.optString("desc");
        } else {
          String msg = response.optString("desc");
          // A failed load-more gives its page back, so the next one asks for it again.
          if (page > 1) MyCommonActivity.this.page--;
          ToastUtils.showToast(context, msg);
        }
      }

      @Override
      public void onError(VolleyError error) {
        refreshLayout.setRefreshing(false);
        // Same rollback as a failed code: if page 3 fails, the field goes back to 2, and the next
        // load-more asks for 3 again. A failed page 1 leaves the field at 1.
        if (page > 1) MyCommonActivity.this.page--;
        ToastUtils.showToast(context, error.toString());
      }
    });
  }

  private void showResult(QueryTouGaoApi result) {
    if (page == 1) {
      adapter.clear();
    }
    adapter.appendItems(result.getObject());
    // Fewer than 20 rows counts as the last page: 20 rows keep load-more on, and 7 rows switch it
    // off. On page 1, clear runs before append.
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
        // Either of these two codes means a questionnaire already exists, so a toast is shown and
        // the editor is not opened.
        if (code.equals("000000") || code.equals("100028")) {
          ToastUtils.showToast(context, "您已经添加了调查问卷!");
        } else {
          Intent intent = new Intent(context, QuestionnaireEditActivity.class);
          intent.putExtra("arg_news_id", newsId);
          intent.putExtra("arg_extra_position", position);
          // The result returns to onActivityResult under REQUEST_QUESTIONNAIRE.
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
      // -1 is the default when the editor returns no position, and in that case nothing changes.
      int position = data.getIntExtra("arg_extra_position", -1);
      if (position != -1) {
        // Marks the row as having a questionnaire and rebinds only that row. The index is the one
        // captured at click time, so the list is expected not to have reloaded in between.
        adapter.getItem(position).setExistVote("Y");
        adapter.notifyItemChanged(position);
      }
    }
  }
}
