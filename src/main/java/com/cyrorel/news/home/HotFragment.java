/*
 * Shows the paged hot list with pull-to-refresh and load-more. Each page is fetched by loadNews.
 * On a success reply, its items are appended, or they replace the list when the page is 1. The
 * page's ids are then posted as a NewsIdsLoadedEvent. The page field is shared by refresh, scroll
 * load-more and the NewsLoadMoreEvent subscriber. The reply handlers compare it with the page they
 * asked for and move it back after a failed later page.
 */
package com.cyrorel.news.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetFragment;
import com.cyrorel.news.bean.HotList;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.NewsLoadMoreEvent;
import com.cyrorel.news.state.NewsIdsLoadedEvent;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HotFragment extends BaseNetFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewFinal recyclerView;
    private LinearLayoutManager layoutManager;
    private HotAdapter adapter;
    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;
    /**
     * One-based page counter; a value of 1 makes a success reply clear the list first.
     */
    private int page=1;
    public static Fragment newInstance() {
        HotFragment fragment = new HotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView. Events that arrive in between can start loads.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.home_hot_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerViewFinal) this.findView(android.R.id.list);
        refreshLayout= (SwipeRefreshLayout) this.findView(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before loading means the success handler clears the old list, and
                // any later page still in flight is dropped when it returns.
                page=1;
                loadNews(page);
            }
        });
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider=new DividerItemDecoration( recyclerView.getContext(),DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources(). getDrawable(R.drawable.list_divider_2));
        recyclerView.addItemDecoration(divider);





        adapter = new HotAdapter(getContext());
        recyclerView.setAdapter(adapter);

            // The first page is loaded as soon as the view is built. The spinner is turned on by
            // hand because no swipe started this load, and the reply handlers turn it off.
            loadNews(page);
            refreshLayout.setRefreshing(true);
            adapter.setListener(new HotAdapter.OnItemClickListener() {
                @Override
                public void onBeanClick(HotList.HotListBean bean) {
                    Intent intent = new Intent(context, HotNewsActivity.class);
                    intent.putExtra("EXTRA_SINGLE_NEWS_ID", bean.getId());
                    startActivity(intent);
                }

                @Override
                public void onPositionClick(int position) {
                    // Passes this fragment's hashCode. The matching NewsLoadMoreEvent can then
                    // ask exactly this instance for the next page.
                    HotNewsActivity.start(context, adapter.getIds(), position,HotFragment.this.hashCode());
                }
            });

            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // The page is advanced before the request; the failure paths in loadNews move
                    // it back.
                    page++;
                    loadNews(page);
                }
            });
            loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(getContext());
            loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
            recyclerView.setLoadMoreView(loadMoreView);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The parameter page shadows the field, and the callbacks compare the two to spot stale
     * replies. For example, if a refresh sets the field to 1 while page 3 is loading, the page 3
     * reply sees 3 != 1 and returns.
     */
    private void loadNews(int page) {
        String url = "https://api.news.example/app-mobile/mobile/fashion/getHotList";
        Map<String, String> params = new HashMap<>();
        // The page is sent as a decimal string, e.g. "2".
        params.put("page", page+"");
            requestString(url, params, false, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A reply for a page other than the current one (a load-more overtaken by a
                    // pull to refresh) is dropped.
                    if (page != HotFragment.this.page) return;
                    // Any reply for the current page hides the refresh spinner, whatever its code.
                    refreshLayout.setRefreshing(false);
                    String code = response.optString("code", "");
                    if (code.equals("000000")) {
                        // The whole response is mapped by Gson onto HotList.
                        HotList hotList= new com.google.gson.Gson().fromJson(response.toString(), HotList.class);
                        if (HotFragment.this.page==1) {
                            adapter.clear();
                        }
                        // addItems appends and calls notifyDataSetChanged, which also redraws the
                        // list after the clear above.
                        adapter.addItems(hotList.getObject());
                        publishNewsIds(hotList.getObject());
                        // A page of fewer than 20 items turns load-more off, e.g. 19 items. A full
                        // page of 20 leaves it on, so the next scroll asks for one more page,
                        // which may be empty.
                        if(hotList.getObject().size()<20){
                            recyclerView.setHasLoadMore(false);
                        }else{
                            recyclerView.setHasLoadMore(true);
                        }

                    }else if(code.equals("000003")){
                        // For this code, load-more is turned off, the page is not moved back, and
                        // the reply's desc is shown as a toast.
                        recyclerView.setHasLoadMore(false);
                        String desc = response.optString("desc");
                        ToastUtils.showToast(context,desc);
                    } else {
                        // Any other code rolls back a later page, e.g. a failed page 3 sets the
                        // field to 2 so the next load-more asks for 3 again; page 1 is never
                        // dropped to 0.
                        if (page > 1) HotFragment.this.page--;
                        String desc = response.optString("desc");
                        ToastUtils.showToast(context,desc);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Uses the same stale-reply rule as onSuccess, so a failed load that a refresh
                    // has replaced does not touch the spinner or the counter.
                    if (page != HotFragment.this.page) return;
                    // A later page that failed is asked for again next time.
                    if (page > 1) HotFragment.this.page--;
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToast(context,error.toString());

                }

            });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsLoadMoreEvent(NewsLoadMoreEvent counterHolder) {
        LogUtil.log(tag, "onNewsLoadMoreEvent" + counterHolder.getValue());
        LogUtil.log(tag, "hashCode" + hashCode());
        // Events carrying another instance's hash code are ignored. A match takes the same path as
        // a scroll load-more: advance the page, then load it.
        if (counterHolder.getValue() == hashCode()) {
            page++;
            loadNews(page);
        }
    }
    /**
     * Posts only the ids of the page just loaded. hasMore is false when that page was empty.
     */
    private void publishNewsIds(List<HotList.HotListBean> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (HotList.HotListBean singleNews : list) {
            ids.add(singleNews.getId());
        }
        // The flag is true when the page brought any ids and false for an empty page, so the
        // subscribers are told when the list has ended.
        if(ids.size()!=0){
            EventBus.getDefault().post(new NewsIdsLoadedEvent(ids, true));
        }else{
            EventBus.getDefault().post(new NewsIdsLoadedEvent(ids, false));
        }
    }

}
