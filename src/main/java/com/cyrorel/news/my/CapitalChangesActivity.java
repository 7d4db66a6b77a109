/*
 * Shows the signed-in user's capital change records as a paged list with pull-to-refresh and
 * load-more. Every load goes through requestPage, which posts the page number and the stored
 * account's user id. On reply it fills the adapter through showData, empties it, or shows the
 * error as a toast. The field page is shared by the first-load, refresh and load-more triggers:
 * first load and refresh reset it to 1, load-more raises it before asking, and failed replies
 * lower it again. Tapping a row that carries a link opens that link in HotNewsActivity.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.CapitalChangesApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.push.UnreadStatus;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的/资金动态
 */
public class CapitalChangesActivity extends BaseNetActivity {

    private RecyclerViewFinal recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private CapitalChangesAdapter adapter;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;
    /**
     * Number of the last page asked for, starting at 1; showData checks it to decide between
     * replacing the rows and appending to them.
     */
    private int page = 1;

    protected int pageType;
    protected String typeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeCode = "0000002";
        pageType = 2;

        setContentView(R.layout.my_common_list_layout_activity);

        initViews();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.capital_changes);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause clears the funds unread flag kept by UnreadStatus, so leaving this screen
        // counts the records as seen.
        UnreadStatus.setFundsUnread(CapitalChangesActivity.this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging to the first page, so the reply replaces the rows instead
                // of adding to them.
                page = 1;
                requestPage(page);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_2));
        recyclerView.addItemDecoration(divider);

        //使用默认样式
        loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        //修改主题颜色
        loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        recyclerView.setLoadMoreView(loadMoreView);

        adapter = new CapitalChangesAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CapitalChangesAdapter.OnCapitalItemClickListener() {
            @Override
            public void onItemClick(CapitalChangesApi.ObjectBean item) {
                // Rows without a link URL ignore taps; otherwise the link URL is passed on as the
                // single news id extra.
                if (!TextUtils.isEmpty(item.getLinkUrl())) {
                    Intent intent = new Intent(context, HotNewsActivity.class);
                    intent.putExtra("EXTRA_SINGLE_NEWS_ID", item.getLinkUrl());
                    startActivity(intent);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number advances before the request is sent; a failed request gives it
                // back.
                page = page + 1;
                requestPage(page);
            }
        });

        //第一次加载自动开始刷新
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the view's message queue after onCreate has returned, so the first
                // request and the spinner it starts come once the layout is attached.
                page = 1;
                requestPage(page);
            }
        });
    }

    /**
     * The parameter page hides the field: the callbacks below test the page that was asked for,
     * while page-- writes the field. Example: the field is 2, load-more raises it to 3 and asks
     * for page 3; on an error 3 > 1, so the field drops back to 2 and the next load-more asks for
     * page 3 again.
     */
    private void requestPage(int page) {
        refreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        params.put("userId", AccountStore.getAccount(context).getUserId());

        requestString("https://news.example/app-mobile/mobile/record/capitalDynamics", params, false, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject jobj) {
                // The spinner stops on any reply, before the code is examined.
                refreshLayout.setRefreshing(false);
                String resultCode = jobj.optString("code", "");

                // Only code "000000" is parsed into rows; "000003" is handled like an empty list,
                // and every other code is shown through its desc field.
                if (resultCode.equals("000000")) {
                    Gson jsonParser = new Gson();
                    CapitalChangesApi capitalChangesApi = jsonParser.fromJson(jobj.toString(), CapitalChangesApi.class);
                    // A missing or empty list turns load-more off; an empty first page also
                    // clears the rows shown before.
                    if (capitalChangesApi.getObject() == null || capitalChangesApi.getObject().size() == 0) {
                        if (page == 1) adapter.clearItems();
                        adapter.notifyDataSetChanged();
                        recyclerView.setHasLoadMore(false);
                        return;
                    } else {
                        showData(capitalChangesApi);
                    }
                } else if (resultCode.equals("000003")) {
                    String desc = jobj.optString("desc");
                    // On page 1 the old rows are removed; on a later page they stay, and only
                    // load-more stops.
                    if (page == 1) adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    recyclerView.setHasLoadMore(false);
                } else {
                    String desc = jobj.optString("desc");
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) CapitalChangesActivity.this.page--;
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                if (page > 1) CapitalChangesActivity.this.page--;
                ToastUtils.showToast(context, error.toString());
            }
        });

        params.put("userId", AccountStore.getAccount(context).getUserId());
    }

    /**
     * A reply with fewer than 20 rows switches load-more off, and 20 or more keep it on. So a
     * final page of exactly 20 rows costs one more request, which comes back empty and ends paging
     * through the empty-list branch.
     */
    private void showData(CapitalChangesApi capital) {
        if (page == 1) {
            adapter.clearItems();
        }
        adapter.appendItems(capital.getObject());
        if (capital.getObject().size() < 20) {
            recyclerView.setHasLoadMore(false);
        } else {
            recyclerView.setHasLoadMore(true);
        }
    }
}
