/*
 * Shows the signed-in user's experience-gain records as a paged list, with the total passed in by
 * the caller shown above it. loadExperiences fetches pages from the pageExperienceReceiveDetail
 * endpoint. Page 1 is requested once from a runnable posted after setup and again on each
 * pull-to-refresh, and later pages are requested from the scroll view's load-more callback. The
 * page field is shared by these callers and the response handlers: it is set or advanced before a
 * request, bindExperiences reads it to replace or append, and a failed later page steps it back.
 * Tapping a row opens HotNewsActivity with that row's id.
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

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.ExperienceReceiveDetailApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExperienceListActivity extends BaseNetActivity {
    /**
     * Intent key for an int total; a missing extra leaves the total at 0.
     */
    public static final String EXTRA_TOTAL_EXPERIENCE = "extra_total_experience";

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LevelRuleAdapter adapter;

    private NestedScrollViewFinal scrollView;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;
    private TextView totalExperienceText;

    /**
     * Page number of the latest request, counted from 1; the value 1 means the list is replaced
     * rather than extended.
     */
    private int page = 1;
    private int totalExperience = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience_list_activity);

        Intent intent = getIntent();
        // Read before initViews, because initViews formats this value into the total text view.
        this.totalExperience = intent.getIntExtra(EXTRA_TOTAL_EXPERIENCE, 0);

        initViews();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(context.getString(R.string.experience_detail));
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadExperiences(page);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the list scrolls with the enclosing NestedScrollViewFinal,
        // which carries the load-more trigger on this screen.
        recyclerView.setNestedScrollingEnabled(false);

        //列表分隔
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new LevelRuleAdapter(context);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new LevelRuleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ExperienceReceiveDetailApi.ObjectBean item) {
                Intent intent = new Intent(context, HotNewsActivity.class);
                // The extra key is a plain string literal, so the receiving activity must read
                // exactly this key.
                intent.putExtra("EXTRA_SINGLE_NEWS_ID", item.getId());
                startActivity(intent);
            }
        });

        scrollView = (NestedScrollViewFinal) findViewById(R.id.sv_nested);
        scrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is advanced before the request because bindExperiences reads this field,
                // not the argument, to decide whether to clear; a failed request gives it back.
                page++;
                loadExperiences(page);
            }
        });

        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        scrollView.setLoadMoreView(loadingView);
        // Load-more starts off and is switched on only by bindExperiences after a page of 20 or
        // more items.
        scrollView.setHasLoadMore(false);

        // The first load is queued on the layout's message queue, so it runs after initViews
        // returns, and it resets page to 1 in the same way a pull-to-refresh does.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadExperiences(page);
            }
        });

        totalExperienceText = (TextView) findViewById(R.id.tv_total_experience);
        // The total comes from the intent, not from the list, so it stays the same as pages load.
        totalExperienceText.setText(getString(R.string.total_experience, totalExperience));
    }

    /**
     * Sends the page number as a decimal string, along with the stored account's user id. The
     * callbacks capture pageNum to know which request they answer, while bindExperiences reads the
     * page field instead.
     */
    private void loadExperiences(int pageNum) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", pageNum + "");
        String userId = com.cyrorel.news.login.AccountStore.getAccount(context).getUserId();
        map.put("userId", userId);
        requestString("https://api.news.example/news-mobile/mobile/rule/pageExperienceReceiveDetail", map,
                false, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The spinner is stopped on every response, whatever its code.
                        refreshLayout.setRefreshing(false);
                        String code = response.optString("code", "");
                        // Only code 000000 has its body parsed into the bean and bound.
                        if (code.equals("000000")) {
                            Gson gson = new Gson();
                            ExperienceReceiveDetailApi data = gson.fromJson(response.toString(), ExperienceReceiveDetailApi.class);
                            bindExperiences(data);
                        } else if (code.equals("000003")) {
                            String desc = response.optString("desc");
                            if (pageNum == 1) adapter.clearItems();
                            adapter.notifyDataSetChanged();
                            scrollView.setHasLoadMore(false);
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
                        if (pageNum > 1) page--;
                        ToastUtils.showToast(context, error.toString());
                    }
                });
    }

    /**
     * Page 1 replaces the adapter's items and any later page appends. Example: a first page of 20
     * items keeps load-more on, and a following page of 7 items is appended and turns it off.
     */
    private void bindExperiences(ExperienceReceiveDetailApi data) {
        if (page == 1) {
            adapter.clearItems();
        }
        adapter.addItems(data.getObject());

        if (data.getObject().size() < 20) {
            scrollView.setHasLoadMore(false);
        } else {
            scrollView.setHasLoadMore(true);
        }
    }

}
