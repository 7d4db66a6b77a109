/*
 * Lists the signed-in user's saved news items page by page, opens a tapped item in the detail
 * screen, and deletes an item on the server and from the list. The first page is posted to the
 * refresh layout. loadPage sends the page and the account's user id, and a non-empty parsed
 * MyCollectionQueryApi goes to showResult, which replaces rows on page 1 and appends otherwise.
 * Pull-to-refresh resets the page field to 1, load-more advances it before the request, and a
 * failure on a later page moves it back. Deleting calls the server and drops the row only after
 * the server reports success.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.MyCollectionQueryApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity for favorite
 */
public class MyFavoriteActivity extends BaseNetActivity {

  private FavoriteAdapter adapter;
  protected int type;
  protected String sectionCode;
  private TextView titleView;
  /**
   * Page last requested; showResult and the load-more listener both depend on it.
   */
  private int page = 1;

  private SwipeRefreshLayout refreshLayout;
  private RecyclerViewFinal recyclerView;
  private LinearLayoutManager layoutManager;
  private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    sectionCode = "0000002";
    type = 2;

    setContentView(R.layout.my_fan_activity);

    initViews();
  }

  private void initViews() {
    titleView = (TextView) findViewById(R.id.title);
    titleView.setText(context.getString(R.string.my_favorite));
    recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);

    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Resets to page 1 so that the refreshed first page replaces the current rows.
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

    adapter = new FavoriteAdapter(context);
    recyclerView.setAdapter(adapter);
    adapter.setItemListener(new FavoriteAdapter.FavoriteListener() {
      @Override
      public void onItemSelected(MyCollectionQueryApi.ObjectBean item) {
        Intent intent = new Intent(context, HotNewsActivity.class);
        intent.putExtra("EXTRA_SINGLE_NEWS_ID", item.getId());
        startActivity(intent);
      }

      @Override
      public void onItemPosition(final int position) {
        String newsId = adapter.getItem(position).getId();
        deleteFavorite(position, newsId);
      }
    });
    recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        // Advancing the field first makes showResult append this page rather than replace the
        // list; a failed request gives it back.
        page++;
        loadPage(page);
      }
    });

    loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
    loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
    recyclerView.setLoadMoreView(loadMoreView);

    // Queued on the view so that the first load runs after onCreate returns.
    refreshLayout.post(new Runnable() {
      @Override public void run() {
        page = 1;
        loadPage(page);
      }
    });
  }

  /**
   * The parameter drives the request and the page-1 and rollback checks; showResult reads the
   * field.
   */
  private void loadPage(final int page) {
    Map<String, String> params = new HashMap<>();
    params.put("page", page + "");
    params.put("userId", AccountStore.getAccount(context).getUserId());
    requestString("https://api.newsapp.example/app-mobile/mobile/person/myCollectionQuery", params, false, new ResponseCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        refreshLayout.setRefreshing(false);
        String code = response.optString("code", "");
        if (code.equals("000000")) {
          com.google.gson.Gson jsonParser = new com.google.gson.Gson();
          MyCollectionQueryApi result =
              jsonParser.fromJson(response.toString(), MyCollectionQueryApi.class);
          // A null or empty page turns load-more off; an empty first page clears the rows shown
          // before.
          if (result.getObject() == null || result.getObject().isEmpty()) {
            if (page == 1) adapter.clearItems();
            adapter.notifyDataSetChanged();
            recyclerView.setHasLoadMore(false);
          } else {
            showResult(result);
          }
        } else if (code.equals("000003")) {
          String msg = response.optString("desc");
          // Handled like an empty page: a first page clears the list, and load-more is turned off.
          if (page == 1) adapter.clearItems();
          adapter.notifyDataSetChanged();
          recyclerView.setHasLoadMore(false);
        } else {
          String msg = response.optString("desc");
          // A failed load-more gives its page back, so the next one asks for it again.
          if (page > 1) MyFavoriteActivity.this.page--;
          ToastUtils.showToast(context, msg);
        }
      }

      @Override
      public void onError(VolleyError error) {
        refreshLayout.setRefreshing(false);
        // A failed later page gives its number back: if page 2 fails, the field returns to 1, so
        // the next load-more asks for 2 again.
        if (page > 1) MyFavoriteActivity.this.page--;
        ToastUtils.showToast(context, error.toString());
      }
    });
  }

  private void showResult(MyCollectionQueryApi result) {
    if (page == 1) {
      adapter.clearItems();
    }
    adapter.appendItems(result.getObject());
    // Fewer than 20 rows ends paging: 5 rows turn load-more off, and 20 rows keep it on.
    if (result.getObject().size() < 20) {
      recyclerView.setHasLoadMore(false);
    } else {
      recyclerView.setHasLoadMore(true);
    }
  }

  private void deleteFavorite(final int position, String newsId) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("newsId", newsId);
    params.put("userId", AccountStore.getAccount(context).getUserId());
    requestDelete("https://api.newsapp.example/app-mobile/mobile/person/deleteCollection", params, true, new ResponseCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        String code = response.optString("code", "");
        if (code.equals("000000")) {
          String msg = response.optString("desc");
          ToastUtils.showToast(context, msg);
          // Removes the row at the position captured when the item was tapped.
          adapter.removeAt(position);
        } else if (code.equals("000003")) {
          String msg = response.optString("desc");
          // This code turns load-more off without removing the row or showing a toast.
          recyclerView.setHasLoadMore(false);
        } else {
          String msg = response.optString("desc");
          ToastUtils.showToast(context, msg);
        }
      }

      @Override
      public void onError(VolleyError error) {
        // A network error leaves the row in the list.
        ToastUtils.showToast(context, error.toString());
      }
    });
  }

}
