/*
 * Lists the signed-in user's broke posts as pages fetched from the myBorke endpoint, and the list
 * itself acts as the load-more trigger. A first request for page 1 is posted after setup,
 * pull-to-refresh resets the page to 1, and each load-more advances it before loadBrokes sends it
 * with the account's user id. The page field is shared with the callbacks: showBrokes reads it to
 * replace or append, and a failed later page steps it back. Selecting a row opens
 * BrokeDetailActivity with that row's id.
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
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.MyBrokesApi;
import com.cyrorel.news.hotnews.BrokeDetailActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的爆料
 */
public class MyBrokeActivity extends BaseNetActivity {
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerViewFinal recyclerView;
    private PublishAdapter adapter;

    /**
     * Page of the latest request, counted from 1. It starts at 1, which the first posted load
     * relies on because that load passes 1 without setting the field.
     */
    private int page = 1;
    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_list_activity);

        initViews();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的爆料");
    }

    private void initViews() {
        recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadBrokes(page);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //列表分隔
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new PublishAdapter(context);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new PublishAdapter.ItemListener() {
            @Override
            public void onItemSelected(MyBrokesApi.ObjectBean item) {
                Intent intent = new Intent(MyBrokeActivity.this, BrokeDetailActivity.class);
                // The extra key is a plain string literal, so BrokeDetailActivity must read this
                // exact key.
                intent.putExtra("EXTRA_SINGLE_NEWS_ID", item.getId());
                startActivity(intent);
            }

            @Override
            public void onItemPosition(int position) {

            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is advanced before the request because showBrokes reads this field, not the
                // argument, to decide whether to clear; a failed request gives it back.
                page++;
                loadBrokes(page);
            }
        });

        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // Load-more is attached to the RecyclerViewFinal itself and is not switched off here;
        // showBrokes sets it from the size of each page.
        recyclerView.setLoadMoreView(loadingView);

        // The first load is queued on the layout's message queue and runs after initViews returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadBrokes(1);
            }
        });
    }

    private void loadBrokes(int pageNum) {
        Map<String, String> map = new HashMap<String, String>();
        // The page number is sent as a decimal string, and the user id comes from the stored
        // account.
        map.put("page", pageNum + "");
        String userId = com.cyrorel.news.login.AccountStore.getAccount(this).getUserId();
        map.put("userId", userId);
        requestString("https://api.news.example/news-mobile/mobile/gather/myBorke", map,
                false, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The spinner is stopped on every response, whatever its code.
                        refreshLayout.setRefreshing(false);
                        String code = response.optString("code", "");
                        if (code.equals("000000")) {
                            Gson gson = new Gson();
                            MyBrokesApi data = gson.fromJson(response.toString(), MyBrokesApi.class);
                            showBrokes(data);
                        } else if (code.equals("000003")) {
                            String desc = response.optString("desc");
                            // With code 000003, page 1 empties the list and a later page keeps
                            // what is already shown. Either way load-more ends, and the page field
                            // keeps its current value.
                            if (pageNum == 1) adapter.clearItems();
                            adapter.notifyDataSetChanged();
                            recyclerView.setHasLoadMore(false);
                        } else {
                            String desc = response.optString("desc");
                            // A failed load-more gives its page back, so the next one asks for it again.
                            if (pageNum > 1) page--;
                            ToastUtils.showToast(context, desc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        // Network failures follow the same rule as error codes: only a later page
                        // is given back, so the next load-more asks for it again.
                        if (pageNum > 1) page--;
                        ToastUtils.showToast(context, error.toString());
                    }
                });
    }

    private void showBrokes(MyBrokesApi data) {
        if (page == 1) {
            adapter.clearItems();
        }
        // Example: page 1 with 20 items replaces the list and keeps load-more on, then page 2 with
        // 5 items is appended and ends it.
        adapter.appendItems(data.getObject());
        // A page with fewer than 20 items is the last one; a full page keeps load-more on.
        recyclerView.setHasLoadMore(data.getObject().size() >= 20);
    }

}
