/*
 * Shows one news section as a paged list that is loaded from the server by section code, page and
 * user id. The cached first page is shown right away while page 1 is fetched again. The shared
 * page field is reset to 1 by pull to refresh and increased by load-more or by a matching
 * NewsLoadMoreEvent, and replies for any other page are dropped. A row tap opens HotNewsActivity
 * with the current ids, the position and this fragment's hashCode, and each page that loads posts
 * its ids as a NewsIdsLoadedEvent. EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.cyrorel.news.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.application.HomeCacheManager;
import com.cyrorel.news.bean.SelectOthersNewsApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.NewsLoadMoreEvent;
import com.cyrorel.news.state.NewsIdsLoadedEvent;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sectionCode, sectionLabel, tag, context, findView and the two request methods used here come
 * from SectionFragment.
 */
public class NewsListFragment extends SectionFragment {

    private RecyclerViewFinal recyclerView;

    private SwipeRefreshLayout swipeRefresh;

    private NewsListAdapter adapter;

    private LinearLayoutManager layoutManager;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;

    /**
     * The page currently shown or being loaded, starting at 1; loadPage replies are compared
     * against it, and a failed later page steps it back by one.
     */
    private int page = 1;

    /**
     * Holds the ids of the most recently received page only.
     */
    private ArrayList<String> newsIds;


    /**
     * The section code and label travel in the arguments Bundle under SectionFragment's keys.
     */
    public static Fragment newInstance(String sectionCode, String sectionLabel) {

        Fragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SECTION_CODE, sectionCode);
        args.putString(KEY_SECTION_LABEL, sectionLabel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView"+sectionLabel);

        // Paired with the unregister call in onDestroyView so events are handled only while the
        // view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.home_news_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerViewFinal) findView(android.R.id.list);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.mSwipeRefreshLayout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes showNews clear the adapter when the reply arrives, instead
                // of appending to it.
                page = 1;
                loadPage(page);

            }
        });

        layoutManager = new LinearLayoutManager(context);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new NewsListAdapter(getContext());
        recyclerView.setEmptyView(findView(R.id.empty_view));
        recyclerView.setAdapter(adapter);
        adapter.setItemActionListener(new NewsListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(SelectOthersNewsApi.ObjectBean item) {
                // Left empty; the adapter's onBindViewHolder replaces the listener that would call
                // it.
                return;
            }
            @Override
            public void onPositionClick(int position) {
                // Passes this fragment's hashCode so onNewsLoadMoreEvent can tell which fragment a
                // NewsLoadMoreEvent is meant for.
                HotNewsActivity.start(context, adapter.getNewsIds(), position, NewsListFragment.this.hashCode());
            }
        });

        adapter.setDislikeListener(new NewsListAdapter.DislikeListener() {
            @Override
            public void onDislike(SelectOthersNewsApi.ObjectBean objectBean) {
                shieldNews(objectBean);
            }
        });


        recyclerView.setOnLoadMoreListener(new cn.finalteam.loadingviewfinal.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is increased before the request; loadPage's failure paths step it back
                // so the same page is asked for again.
                page++;
                loadPage(page);
            }
        });

        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(getContext());
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        recyclerView.setLoadMoreView(loadingView);
        // Deferred with post so loadInitialData, which may show the refresh spinner, runs after
        // the view is attached.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {

                loadInitialData();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        LogUtil.d(tag, "onDestroyView"+sectionLabel);

    }

    /**
     * Example: if page 1 is cached, it is shown with no spinner and loadPage(1) then replaces it.
     * Otherwise the spinner shows until the reply arrives.
     */
    private void loadInitialData() {
        page = 1;

        SelectOthersNewsApi selectOthersNewsApi = HomeCacheManager.getInstance().getSelectOthersNews(sectionLabel, 1);

        if (selectOthersNewsApi==null) {
            swipeRefresh.setRefreshing(true);
        } else {
            showNews(selectOthersNewsApi);
            swipeRefresh.setRefreshing(false);
        }

        loadPage(1);
    }

    private void showNews(SelectOthersNewsApi data) {
        // Page 1 replaces the list; any later page is appended.
        if (page == 1) {
            adapter.clear();
        }


        adapter.addItems(data.getObject());

        // A page with fewer than 20 items is taken to be the last one, so load-more is turned off.
        if (data.getObject().size() < 20) {
            recyclerView.setHasLoadMore(false);
        } else {
            recyclerView.setHasLoadMore(true);
        }
    }


    /**
     * The parameter shadows the field; the callbacks compare the two to find stale replies.
     */
    private void loadPage(final int page) {

        Map<String, String> params = new HashMap<>();
        params.put("sectionCode", sectionCode);
        params.put("page", page+"");
        params.put("userId", AccountStore.getAccount(getContext()).getUserId());

        requestString("https://news.example/mobile/news/selectOthersNews", params, false,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A reply for a page other than the current one (a load-more overtaken by
                        // a pull to refresh) is dropped.
                        if (page != NewsListFragment.this.page) return;
                        swipeRefresh.setRefreshing(false);
                        // A missing code gives "", which falls through to the error branch.
                        String code = jsonObject.optString("code", "");
                        if (code.equals("000000")) {
                            SelectOthersNewsApi data = new com.google.gson.Gson().fromJson(jsonObject.toString(), SelectOthersNewsApi.class);
                            showNews(data);
                            publishNewsIds(data);

                            // Reads the field, which equals the page parameter here.
                            if (NewsListFragment.this.page == 1) {
                                // Only page 1 is cached, as raw JSON under the section label;
                                // loadInitialData reads this back.
                                HomeCacheManager.getInstance().saveHome(getSectionLabel(), 1, jsonObject.toString());
                            }

                        } else if (code.equals("000003")) {

                            String desc = jsonObject.optString("desc");
                            // Code 000003 turns load-more off; when page 1 is current it also ends
                            // the load-more state and redraws the list.
                            recyclerView.setHasLoadMore(false);
                            if (NewsListFragment.this.page == 1) {
                                recyclerView.onLoadMoreComplete();
                                adapter.notifyDataSetChanged();
                            }


                        } else {

                            // For any other code the load-more state is left unchanged and the
                            // page is asked for again next time.
                            if (page > 1) NewsListFragment.this.page--;
                            String desc = jsonObject.optString("desc");
                            // The server's desc text is shown to the user as is.
                            ToastUtils.showToast(context, desc);
                        }

                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        if (page != NewsListFragment.this.page) return;
                        // A later page that failed is asked for again next time.
                        if (page > 1) NewsListFragment.this.page--;
                        // Clears both the pull and load-more indicators whichever one started the
                        // request.
                        swipeRefresh.setRefreshing(false);
                        recyclerView.onLoadMoreComplete();
                        adapter.notifyDataSetChanged();


                    }
                });
    }

    /**
     * Sends a shield request for the item and ignores the reply. If building the JSON throws, the
     * exception is printed and the request still goes out with the fields put so far.
     */
    private void shieldNews(SelectOthersNewsApi.ObjectBean objectBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", AccountStore.getAccount(getContext()).getUserId());
            jsonObject.put("newsId", objectBean.getId());
            jsonObject.put("type", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestJsonObject("https://news.example/mobile/banner/addnewsshield", jsonObject, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsLoadMoreEvent(NewsLoadMoreEvent state) {
        LogUtil.d(tag, "onNewsLoadMoreEvent"+state.getValue());
        LogUtil.d(tag, "hashCode"+hashCode());

        // Only the fragment whose hashCode was passed to HotNewsActivity in onPositionClick loads
        // more; other registered fragments ignore the event.
        if (state.getValue() == hashCode()) {
            page++;
            loadPage(page);

        }
    }

    private void publishNewsIds(SelectOthersNewsApi data) {
        // Holds only the ids of the page just received, not the whole list. hasMore is true when
        // that page has at least one id.
        newsIds = new ArrayList<String>();
        for (SelectOthersNewsApi.ObjectBean objectBean : data.getObject()) {
            newsIds.add(objectBean.getId());
        }

        // hasMore is false only for an empty page.
        if (newsIds.size() != 0) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new NewsIdsLoadedEvent(newsIds, true));

        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new NewsIdsLoadedEvent(newsIds, false));

        }
    }
}
