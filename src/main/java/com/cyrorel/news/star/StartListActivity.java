/*
 * Shows a paged ranking of users of a given type and opens a user's profile when a row is tapped.
 * The type comes from an intent extra, defaulting to 2, and is sent with every rank request
 * together with the page. Once the views are built, the first page is requested. Pull-to-refresh
 * resets to page 1, and load-more advances the page. A successful page 1 replaces the adapter's
 * list and later pages extend it, with load-more switched off once a page holds fewer than 20
 * entries or the server answers 000003.
 */
package com.cyrorel.news.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.StarRankListApi;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartListActivity extends BaseNetActivity{

    public static final String EXTRA_ARG_TYPE = "extra_arg_type";

    private int type = 2;
    /**
     * showRank compares this field with 1 when a response arrives; refresh sets it to 1, and
     * load-more increments it before requesting.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewFinal recyclerView;
    private LinearLayoutManager layoutManager;
    private StarListAdapter adapter;
    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_list_activity);
        type = getIntent().getIntExtra(EXTRA_ARG_TYPE, 2);
        initViews();
    }

    private void initViews(){
        recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadRank(page);
            }
        });
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new StarListAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new StarListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StarRankListApi.ObjectBean user) {
                // Opens the profile screen with the tapped user's id under StarInfoActivity's
                // extra key; that screen closes itself if the id is missing.
                String userId = user.getId();
                Intent intent = new Intent(context, StarInfoActivity.class);
                intent.putExtra(StarInfoActivity.EXTRA_USER_ID, userId);
                startActivity(intent);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request so showRank, which reads the field, appends
                // instead of clearing; e.g. the first load-more asks for page 2.
                page ++;
                loadRank(page);
            }
        });

        loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        recyclerView.setLoadMoreView(loadMoreView);
        // The first load is posted to the UI thread instead of running inside onCreate. It passes
        // 1 directly while the field is still 1, so showRank clears before appending.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadRank(1);
            }
        });
    }

    private void loadRank(final int page){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", ""+type);
        params.put("page", ""+page);
        requestString("https://gd.shb001.com/guduo-mobile/mobile/fashion/Rank", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                swipeRefreshLayout.setRefreshing(false);
                String resultCode = obj.optString("code", "");
                if(resultCode.equals("000000")){
                    StarRankListApi fashionRankApi = new Gson().fromJson(obj.toString(), StarRankListApi.class);
                    // A success with a null or empty list changes nothing, not even the load-more
                    // flag.
                    if(fashionRankApi.getObject() != null && fashionRankApi.getObject().size() > 0){
                        showRank(fashionRankApi);
                    }
                }else if(resultCode.equals("000003")){
                    // 查询到底了
                    obj.optString("desc");
                    // The end-of-list code only stops further load-more; the rows already shown
                    // stay.
                    recyclerView.setHasLoadMore(false);
                }else{
                    String desc = obj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The spinner is stopped on the failure path as well as on success.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    private void showRank(StarRankListApi fashionRankApi){
        if(page == 1) adapter.clearItems();

        adapter.appendItems(fashionRankApi.getObject());
        // The same 20-item page size as the profile screen's news list: 20 entries keeps load-more
        // on, 12 turns it off.
        if(fashionRankApi.getObject().size() < 20){
            recyclerView.setHasLoadMore(false);
        }else {
            recyclerView.setHasLoadMore(true);
        }
    }
}
