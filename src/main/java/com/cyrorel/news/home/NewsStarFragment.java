/*
 * Shows one news section as a vertical news list with a horizontal star-rank strip above it, both
 * fed from the server through the base class's request helpers and the shared HomeCacheManager.
 * When the view is created, loadData shows any cached first page and cached rank, then asks the
 * server for fresh copies of both. A pull to refresh reloads the rank and page 1, while reaching
 * the bottom of the scroll view or receiving a matching NewsLoadMoreEvent advances the shared page
 * field and requests the next page. The page field is the common state: showNews clears and
 * re-caches the list only when it is 1, and news replies for any other page are dropped. The ids
 * of each page shown are posted on the EventBus, which this fragment joins in onCreateView and
 * leaves in onDestroyView.
 */
package com.cyrorel.news.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.application.HomeCacheManager;
import com.cyrorel.news.bean.SelectOthersNewsApi;
import com.cyrorel.news.bean.StarRankListApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.star.StarInfoActivity;
import com.cyrorel.news.star.StartListActivity;
import com.cyrorel.news.state.NewsLoadMoreEvent;
import com.cyrorel.news.state.NewsIdsLoadedEvent;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsStarFragment extends SectionFragment {
    private RecyclerView newsRecyclerView;

    private SwipeRefreshLayout refreshLayout;//刷新

    //明星
    private RecyclerView starRecyclerView;
    private StarListAdapter starAdapter;
    private LinearLayoutManager starLayoutManager;
    private NewsListAdapter newsAdapter;
    private LinearLayoutManager listLayoutManager;
    private View rankTitleBar;//排行栏

    /**
     * Page currently being shown or requested, starting at 1. It is raised before each load-more
     * request and lowered again when a later page fails, so the next attempt asks for the same
     * page: if page 3 fails, it drops to 2 and the next load-more requests 3 again.
     */
    private int page = 1;

    /**
     * The section code and label travel in the arguments bundle under the base class's keys, so
     * the fragment can be rebuilt by the system without losing them.
     */
    public static Fragment newInstance(String code, String label) {
        Fragment fragment = new NewsStarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SECTION_CODE, code);
        bundle.putString(KEY_SECTION_LABEL, label);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.log(tag, "onCreateView" + sectionLabel);
        // Registration is paired with the unregister call in onDestroyView, so the fragment only
        // receives events while it has a view to update.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.home_news_star_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newsRecyclerView = (RecyclerView) findView(android.R.id.list);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStarRank("1");
                // Resetting page to 1 before the request makes showNews clear the old list and
                // cache the fresh first page. Any load-more reply still in flight now carries a
                // different page number and is ignored.
                page = 1;
                loadNewsPage(page);
            }
        });

        //新闻列表
        listLayoutManager = new LinearLayoutManager(context);
        listLayoutManager.setSmoothScrollbarEnabled(true);
        listLayoutManager.setAutoMeasureEnabled(true);
        newsRecyclerView.setLayoutManager(listLayoutManager);
        newsRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画效果
        // The list sits inside the NestedScrollViewFinal set up below, which does the scrolling
        // and the load-more detection, so the list does not scroll by itself and auto-measures its
        // full height.
        newsRecyclerView.setNestedScrollingEnabled(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                newsRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(
                getResources().getDrawable(R.drawable.list_divider));
        newsRecyclerView.addItemDecoration(dividerItemDecoration);

        newsAdapter = new NewsListAdapter(getContext());
        newsRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setItemActionListener(new NewsListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(SelectOthersNewsApi.ObjectBean itemBean) {
                Intent intent = new Intent(context, HotNewsActivity.class);
                intent.putExtra("EXTRA_SINGLE_NEWS_ID", itemBean.getId());
                startActivity(intent);
            }

            @Override
            public void onPositionClick(int position) {
                HotNewsActivity.start(context,
                        newsAdapter.getNewsIds(), position,
                        NewsStarFragment.this.hashCode());
            }
        });
        newsAdapter.setDislikeListener(new NewsListAdapter.DislikeListener() {
            @Override
            public void onDislike(SelectOthersNewsApi.ObjectBean itemBean) {
                shieldNews(itemBean);
            }
        });

        //排行
        rankTitleBar = findView(R.id.star_rank_titlebar);
        starRecyclerView = (RecyclerView) findView(R.id.star_list);

        //明星
        starLayoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        starRecyclerView.setLayoutManager(starLayoutManager);
        starRecyclerView.setHasFixedSize(true);

        starAdapter = new StarListAdapter(getContext());
        starAdapter.setOnStarClickListener(new StarListAdapter.OnStarClickListener() {
            @Override
            public void onStarClick(StarRankListApi.ObjectBean itemBean) {
                // The star's id is passed under the key "value_user_id", which StarInfoActivity
                // reads as a user id.
                String userId = itemBean.getId();
                Intent intent = new Intent(getContext(), StarInfoActivity.class);
                intent.putExtra("value_user_id", userId);
                startActivity(intent);
            }
        });
        starRecyclerView.setAdapter(starAdapter);

        //排行
        findView(R.id.iv_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), StartListActivity.class);
                // Type 2 is the same type value that loadStarRank sends and that the rank cache is
                // keyed by.
                intent.putExtra("extra_arg_type", 2);
                startActivity(intent);
            }
        });

        loadMoreScrollView = (NestedScrollViewFinal) findView(R.id.sv_nested);
        loadMoreScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The field is raised before the request so the reply's page check matches;
                // onError lowers it again if this page fails.
                page++;
                loadNewsPage(page);
            }
        });

        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(getContext());
        loadingView.setIndicatorColor(
                getResources().getColor(R.color.colorPrimary));
        loadMoreScrollView.setLoadMoreView(loadingView);

        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        LogUtil.log(tag, "onDestroyView" + sectionLabel);
    }

    /**
     * A cached first page is shown at once and no spinner is started. With no cache, the spinner
     * runs until the news reply or an error stops it. In both cases fresh data is still requested.
     * Because page is already 1, showing the cached list also clears the adapter and writes the
     * same list back to the cache.
     */
    private void loadData() {
        page = 1;
        SelectOthersNewsApi listCache = HomeCacheManager.getInstance().getSelectOthersNews(sectionLabel, 1);
        if (listCache == null) {
            refreshLayout.setRefreshing(true);
        } else {
            showNews(listCache);
            refreshLayout.setRefreshing(false);
        }

        // Key (2, 1) is the same key loadStarRank saves a successful rank reply under, so a rank
        // from an earlier run appears before the network answers.
        String starCache = HomeCacheManager.getInstance().getRank(2, 1);
        if (!TextUtils.isEmpty(starCache)) {
            showStarRank(starCache);
        }

        loadNewsPage(page);
        loadStarRank("1");
    }

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;
    NestedScrollViewFinal loadMoreScrollView;

    /**
     * The parameter shadows the field. The value sent to the server comes from it, and a reply is
     * used only while the field still equals it.
     */
    private void loadNewsPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("sectionCode", sectionCode);
        params.put("page", page + "");
        // The user id is read from the stored account on every request, not kept in a field.
        params.put("userId", AccountStore.getAccount(getContext()).getUserId());

        String url = "https://news-api.example/app-mobile/mobile/news/selectOthersNews";
        requestString(url, params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A reply for a page other than the current one (a load-more overtaken by a pull
                // to refresh) is dropped.
                if (page != NewsStarFragment.this.page) return;
                refreshLayout.setRefreshing(false);

                // Code "000000" parses the whole response into SelectOthersNewsApi and shows it.
                // Code "000003" only turns load-more off. Any other code undoes the page step (if
                // beyond page 1) and shows the server's desc as a toast.
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    String json = response.toString();
                    SelectOthersNewsApi newsList = new com.google.gson.Gson()
                            .fromJson(json, SelectOthersNewsApi.class);
                    showNews(newsList);
                } else if (code.equals("000003")) {
                    loadMoreScrollView.setHasLoadMore(false);
                    response.optString("desc");
                } else {
                    if (page > 1) NewsStarFragment.this.page--;
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (page != NewsStarFragment.this.page) return;
                // A later page that failed is asked for again next time.
                if (page > 1) NewsStarFragment.this.page--;
                refreshLayout.setRefreshing(false);
                loadMoreScrollView.setHasLoadMore(false);
                ToastUtils.showToast(context, R.string.net_error_and_try);
            }
        });
    }

    /**
     * Appends a parsed page to the adapter, or replaces the list when page is 1, and decides
     * whether more pages can be loaded.
     */
    private void showNews(SelectOthersNewsApi list) {
        if (page == 1) {
            newsAdapter.clear();
            // Only page 1 is cached, under (sectionLabel, 1), the key loadData reads on the next
            // start.
            HomeCacheManager.getInstance().putSelectOthersNews(sectionLabel, 1, list);
        }
        newsAdapter.addItems(list.getObject());
        postNewsIds(list);

        // A page of fewer than 20 items is treated as the last one: 20 items keeps load-more on,
        // while 7 turns it off until a later refresh turns it back on.
        if (list.getObject().size() < 20) {
            loadMoreScrollView.setHasLoadMore(false);
        } else {
            loadMoreScrollView.setHasLoadMore(true);
        }
    }

    private void shieldNews(SelectOthersNewsApi.ObjectBean itemBean) {
        // The shield request is sent as a JSON body holding the user id, the news id and type "1",
        // unlike the form-style parameters used by the other requests.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AccountStore.getAccount(getContext()).getUserId());
            params.put("newsId", itemBean.getId());
            params.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://news-api.example/app-mobile/mobile/banner/addnewsshield";
        requestJsonObject(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    //加载明星
    private void loadStarRank(String page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("type", "2");

        String url = "https://news-api.example/app-mobile/mobile/fashion/Rank";
        requestString(url, params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    // The raw JSON string is both shown and cached, so a cached rank can later be
                    // parsed by showStarRank exactly like a live reply.
                    showStarRank(response.toString());
                    HomeCacheManager.getInstance().saveRank(2, 1, response.toString());
                } else if (code.equals("000003")) {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, "star list" + desc);
                } else {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, "star list" + desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only the error path here stops the refresh spinner; on success, the news reply
                // stops it instead.
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * The adapter's clear does not notify, so the following appendItems call, which does notify,
     * redraws the strip. The title bar is made visible once any rank has been shown, whether from
     * the cache or the network.
     */
    private void showStarRank(String json) {
        com.google.gson.Gson parser = new com.google.gson.Gson();
        StarRankListApi rankList = parser.fromJson(json, StarRankListApi.class);

        starAdapter.clear();
        starAdapter.appendItems(rankList.getObject());
        rankTitleBar.setVisibility(View.VISIBLE);
    }

    private void postNewsIds(SelectOthersNewsApi newsListApi) {
        ArrayList<String> ids = new ArrayList<>();
        for (SelectOthersNewsApi.ObjectBean bean : newsListApi.getObject()) {
            ids.add(bean.getId());
        }
        // Each loaded page's ids go out as a NewsIdsLoadedEvent. hasMore is true only when the page
        // had at least one id.
        if (ids.size() != 0) {
            EventBus.getDefault().post(new NewsIdsLoadedEvent(ids, true));
        } else {
            EventBus.getDefault().post(new NewsIdsLoadedEvent(ids, false));
        }
    }

    /**
     * Delivered on the main thread because it changes the page field and leads to view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsLoadMoreEvent(NewsLoadMoreEvent event) {
        LogUtil.log(tag, "onNewsLoadMoreEvent" + event.getValue());
        LogUtil.log(tag, "hashCode" + hashCode());
        // Subscribers get every NewsLoadMoreEvent. Only the fragment whose hashCode was handed to
        // HotNewsActivity.start loads the next page.
        if (event.getValue() == hashCode()) {
            page++;
            loadNewsPage(page);
        }
    }
}
