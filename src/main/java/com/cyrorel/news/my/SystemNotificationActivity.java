/*
 * Shows the user's system notifications as a paged list with pull-to-refresh and load-more.
 * currentPage is the state these paths share. The first posted load and every refresh set it to 1,
 * load-more increments it, and loadPage sends that page number together with the stored account's
 * user id. On a "000000" reply, showNotifications replaces or extends the adapter's rows and
 * decides whether more pages remain. Failed later pages give their number back. Leaving the screen
 * marks system notices as read through UnreadStatus.
 */
package com.cyrorel.news.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.loadingview.style.a_2;
import cn.finalteam.loadingviewfinal.loadingview.style.c_2;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.SystemNotificationApi;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.push.UnreadStatus;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SystemNotificationActivity extends BaseNetActivity {
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private SystemNotificationAdapter adapter;


    protected String messageType;
    protected int category;

    private a_2 loadMoreView;

    private RecyclerViewFinal recyclerView;

    private int currentPage = 1;//从1开始

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageType = "0000002";
        category = 2;
        setContentView(R.layout.my_fan_activity);
        // initViews has to run after setContentView because it looks views up in that layout. It
        // also queues the first page load.
        initViews();
        ((TextView) findViewById(R.id.title)).setText(R.string.message_system);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs whenever the screen is left or covered, so the unread flag is cleared even
        // if no page ever loaded.
        UnreadStatus.setSystemNoticeUnread(this, false);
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
                currentPage = 1;
                loadPage(currentPage);

            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration divider =
                new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);

        loadMoreView = c_2.a(context);
        loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary)); //Used to set the color of the loaded view.
        recyclerView.setLoadMoreView(loadMoreView);
        adapter = new SystemNotificationAdapter(context);

        recyclerView.setAdapter(adapter);
        adapter.setListener(new SystemNotificationAdapter.OnNotificationClickListener() {
            @Override
            public void onItemClick(SystemNotificationApi.ObjectBean bean) {
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is incremented before the request. If the request fails, the callbacks
                // decrement it again: a failed page 3 leaves currentPage at 2, so the next
                // load-more asks for page 3 again.
                currentPage++;
                loadPage(currentPage);
            }
        });
        // Posted through the refresh layout so the first load runs once that view is attached, not
        // inside onCreate itself.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadPage(currentPage);
            }
        });
    }


    private void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        // The page is sent as text, such as "3". The callbacks also capture page to decide whether
        // to clear the list or roll the page count back.
        params.put("page", "" + page);
        String userId = com.cyrorel.news.login.AccountStore.getAccount(context).getUserId();
        params.put("userId", userId);
        requestString("https://api.example/app-mobile/mobile/record/systemNotification", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The spinner is stopped before the code is checked, so it ends on every kind of
                // reply.
                refreshLayout.setRefreshing(false);
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    Gson parser = new Gson();
                    SystemNotificationApi notificationApi = parser.fromJson(response.toString(), SystemNotificationApi.class);
                    // A "000000" reply with a null object list changes nothing, and load-more
                    // stays as it was.
                    if (notificationApi.getObject() != null) {
                        showNotifications(notificationApi);
                    }
                } else if (code.equals("000003")) {
                    String desc = response.optString("desc");
                    // On "000003" the list is emptied only when page 1 was asked for, and
                    // load-more is switched off in both cases. currentPage is left as it is here.
                    if (page == 1) adapter.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setHasLoadMore(false);
                } else {
                    String desc = response.optString("desc");
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (page > 1) currentPage--;
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                if (page > 1) currentPage--;
                ToastUtils.showToast(context, error.toString());
            }
        });
        params.put("userId", com.cyrorel.news.login.AccountStore.getAccount(context).getUserId());

    }

    private void showNotifications(SystemNotificationApi notificationApi) {
        // Page 1 replaces the list, and later pages add to it.
        if (currentPage == 1) {
            adapter.clear();
        }
        adapter.appendItems(notificationApi.getObject());
        // A page with fewer than 20 rows is treated as the last one. For example, 7 rows turn
        // load-more off and 20 keep it on, so a final page of exactly 20 leads to one more
        // request.
        if (notificationApi.getObject().size() < 20) {
            recyclerView.setHasLoadMore(false);
        } else {
            recyclerView.setHasLoadMore(true);
        }

    }
}
