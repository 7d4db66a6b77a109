/*
 * Shows the user's platform interaction records in a paged, pull-to-refresh list, and opens a news
 * screen for a tapped record that carries a link value. Every time the screen leaves the
 * foreground it clears the platform-dynamic unread flag that MyMessageActivity reads for its red
 * dot. Refresh and the first posted load set the page field to 1, load-more raises it, failed
 * later pages lower it back, and showPthdList clears the rows only on page 1.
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

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.PlatformInteractionAPi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.push.UnreadStatus;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PthdActivity extends BaseNetActivity {

    private RecyclerViewFinal recyclerView;
    /**
     * Shared by the refresh, load-more and first-load paths, and read by showPthdList to choose
     * clearing or appending.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private PthdAdapter adapter;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;
    protected String pthdType;
    protected int pthdTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pthdType = "0000002";
        pthdTypeCode = 2;
        setContentView(R.layout.my_fan_activity);
        initViews();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.pthd);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This runs on each pause, so the unread flag is cleared even if no list page has loaded
        // yet.
        UnreadStatus.setPlatformDynamicUnread(this, false);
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
                page = 1;
                loadPthdList(page);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        // The footer view is created by the library factory and tinted with the primary color
        // before the adapter is attached.
        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        recyclerView.setLoadMoreView(loadingView);

        adapter = new PthdAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PthdAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(PlatformInteractionAPi.ObjectBean item) {

                // Records with a null or empty link are ignored; otherwise the link value is
                // passed as the news id extra.
                if (!TextUtils.isEmpty(item.getLinkUrl())) {
                    Intent intent = new Intent(context, HotNewsActivity.class);
                    intent.putExtra("EXTRA_SINGLE_NEWS_ID", item.getLinkUrl());
                    startActivity(intent);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new cn.finalteam.loadingviewfinal.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances the page field first, so showPthdList appends the new page; a failed
                // request gives it back.
                page++;
                loadPthdList(page);
            }
        });

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first load is posted so it runs on the UI thread after the refresh layout is
                // attached, starting at page 1.
                page = 1;
                loadPthdList(page);
            }
        });
    }

    /**
     * The page parameter shadows the field. In the callbacks, page is the requested value, and
     * PthdActivity.this.page is the field the rollback lowers.
     */
    private void loadPthdList(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("userId", AccountStore.getAccount(context).getUserId());

        requestString("https://api.newsapp.example/mobile-api/mobile/record/platformInteraction", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The spinner is stopped before the code is checked, so every branch leaves it
                // off.
                refreshLayout.setRefreshing(false);

                String code = jsonObject.optString("code", "");
                if (code.equals("000000")) {
                    // The whole JSON object is mapped with Gson; getObject() holds the records for
                    // this page.
                    PlatformInteractionAPi interactionApi = new com.google.gson.Gson().fromJson(jsonObject.toString(), PlatformInteractionAPi.class);
                    // A null or empty list returns before showPthdList and turns load-more off;
                    // a refresh that comes back empty clears the old rows.
                    if (interactionApi.getObject() == null || interactionApi.getObject().size() == 0) {
                        if (page == 1) adapter.clear();
                        adapter.notifyDataSetChanged();
                        recyclerView.setHasLoadMore(false);
                        return;
                    }

                    showPthdList(interactionApi);

                } else if (code.equals("000003")) {
                    String desc = jsonObject.optString("desc");
                    // Code "000003" stops paging without a toast; an empty first page clears the
                    // rows shown before.
                    if (page == 1) adapter.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setHasLoadMore(false);

                } else {
                    String desc = jsonObject.optString("desc");
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) PthdActivity.this.page--;
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                // If page 4 fails, the field returns to 3, so the next load-more requests 4 again.
                if (page > 1) PthdActivity.this.page--;
                ToastUtils.showToast(context, volleyError.toString());
            }
        });
        params.put("userId", AccountStore.getAccount(context).getUserId());
    }

    /**
     * Reads the page field, not a parameter, to decide whether a refresh replaces the current
     * rows.
     */
    private void showPthdList(PlatformInteractionAPi interactionApi) {
        if (page == 1)
            adapter.clear();

        adapter.appendItems(interactionApi.getObject());

        // With a 20-item page size, a short page ends paging. A full page keeps load-more on, and
        // the following empty page turns it off in loadPthdList.
        if (interactionApi.getObject().size() < 20)
            recyclerView.setHasLoadMore(false);
        else
            recyclerView.setHasLoadMore(true);
    }
}
