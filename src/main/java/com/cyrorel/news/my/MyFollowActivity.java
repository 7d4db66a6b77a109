/*
 * Shows the accounts the signed-in user follows in a swipe-to-refresh list. Tapping a row opens
 * that account's detail screen, and a confirmed unfollow removes the row. initViews wires the
 * refresh, load-more and row listeners and posts the first load. loadFollowList sends the user id
 * and passes a decoded response to showFollowList, while unfollow sends a delete request and drops
 * the row by its adapter position. The page field is shared state: refresh resets it to 1,
 * load-more increments it, and showFollowList clears the adapter only while it is 1.
 */
package com.cyrorel.news.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.PromotionListApi;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.star.StarInfoActivity;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFollowActivity extends BaseNetActivity {

    private RecyclerViewFinal recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Only showFollowList reads this field, to choose between replacing the rows and appending to
     * them; it starts at 1 so the first response replaces.
     */
    private int page = 1;

    private LinearLayoutManager layoutManager;
    private FollowAdapter adapter;

    /**
     * Built and tinted in initViews, then installed as the list's load-more footer.
     */
    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.star_list_activity);
        initViews();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_attention);
    }

    private void initViews() {

        // The layout must supply a RecyclerViewFinal with the platform list id and a
        // SwipeRefreshLayout, or the casts and later calls fail.
        recyclerView = (RecyclerViewFinal) findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the request makes showFollowList clear the old rows
                // instead of appending a duplicate batch.
                page = 1;
                loadFollowList(page);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // The divider drawable comes from resources, so changing its look needs no code change.
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new FollowAdapter(context);
        recyclerView.setAdapter(adapter);
        // Row taps open the detail screen. The position callback goes through a confirmation
        // dialog rather than unfollowing at once.
        adapter.setItemListener(new FollowAdapter.FollowListener() {
            @Override
            public void onItemSelected(PromotionListApi.ObjectBean.UserAttentionBean item) {
                // The attention id of the tapped row travels to StarInfoActivity under the
                // "value_user_id" extra key.
                String id = item.getAttentionId();

                Intent intent = new Intent(context, StarInfoActivity.class);
                intent.putExtra("value_user_id", id);
                startActivity(intent);
            }

            @Override
            public void onItemPosition(int position) {
                // ask for confirmation before unfollowing
                confirmUnfollow(position);
            }
        });

        recyclerView.setOnLoadMoreListener(new cn.finalteam.loadingviewfinal.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request, so showFollowList sees a value above 1
                // and appends.
                page++;
                loadFollowList(page);
            }
        });

        // The library factory creates the footer view, and its indicator takes the app's primary
        // color.
        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        recyclerView.setLoadMoreView(loadingView);

        // Posting to the refresh layout runs the first load on the UI thread after onCreate
        // returns and the view is attached; the page field is still 1 then.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadFollowList(1);
            }
        });
    }

    /**
     * Only the user id goes into the request parameters. The callbacks run on the response and
     * update the spinner, the adapter or a toast.
     */
    private void loadFollowList(int page) {
        Map<String, String> params = new HashMap<>();
        String userId = AccountStore.getAccount(this).getUserId();
        params.put("userId", userId);

        requestString("https://api.newsapp.example/mobile-api/mobile/news/promotionList", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The spinner is stopped before branching, so it never stays on whatever code
                // comes back.
                refreshLayout.setRefreshing(false);
                String code = jsonObject.optString("code", "");

                if (code.equals("000000")) {
                    // The whole JSON object is mapped onto PromotionListApi with Gson; its
                    // getObject().getUserAttention() list feeds the adapter.
                    PromotionListApi listApi = new com.google.gson.Gson().fromJson(jsonObject.toString(), PromotionListApi.class);
                    showFollowList(listApi);

                } else if (code.equals("000003")) {
                    String desc = jsonObject.optString("desc");
                    // Code "000003" only turns load-more off; the rows already shown stay, and no
                    // toast appears.
                    recyclerView.setHasLoadMore(false);

                } else {
                    String desc = jsonObject.optString("desc");
                    // Any other code shows the server's desc text as a toast and leaves the list
                    // unchanged.
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                // A network failure shows the error's text; the page field is not changed here.
                ToastUtils.showToast(context, volleyError.toString());
            }
        });
    }

    /**
     * On page 1 the adapter is cleared first, so a refresh replaces rather than extends. Load-more
     * is switched off after every decoded response.
     */
    private void showFollowList(PromotionListApi listApi) {
        if (page == 1)
            adapter.clearAll();

        adapter.appendAll(listApi.getObject().getUserAttention());

        recyclerView.setHasLoadMore(false);
    }

    private void unfollow(final int position) {

        LogUtil.d("shijian", "get:" + position);
        // The row is looked up by the position captured when the dialog was confirmed. Its
        // attention id and type identify the follow to delete.
        final PromotionListApi.ObjectBean.UserAttentionBean bean = adapter.getItem(position);
        final String attentionId = bean.getAttentionId();
        final int type = bean.getType();

        Map<String, String> params = new HashMap<>();
        String userId = AccountStore.getAccount(this).getUserId();
        params.put("userId", userId);
        params.put("attentionId", attentionId);
        // The type is sent as a decimal string, e.g. 2 becomes "2".
        params.put("type", type + "");

        requestDelete("https://api.newsapp.example/mobile-api/mobile/banner/NewsAttention", params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code", "");

                if (code.equals("000000")) {
                    LogUtil.d("shijian", "removeItem:" + position);
                    // On code "000000" the row at the same captured position is removed; any other
                    // code keeps it and shows desc.
                    adapter.removeAt(position);
                } else {
                    String desc = jsonObject.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToast(context, volleyError.toString());
            }
        });
    }

    /**
     * Builds a two-button dialog. Only the positive button calls unfollow, and both buttons
     * dismiss it.
     */
    void confirmUnfollow(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MyFollowActivity.this);
        builder.setMessage(R.string.are_you_sure_unfollow)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request is queued before dismissal, and its response arrives
                        // later through the callback.
                        unfollow(position);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
