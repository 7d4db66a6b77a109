/*
 * Shows one home section as a scrolling page: an auto-scrolling banner, a horizontal star-rank
 * strip and a paged news list. Each block is filled from HomeCacheManager first and then reloaded
 * from the network. The field page drives the news list: loadNews sends it, showNews reads it to
 * decide whether to clear the list and under which page to cache the reply, and replies for any
 * other page are dropped. Load-more comes from the nested scroll view or from a NewsLoadMoreEvent
 * matching this fragment's hashCode. EventBus registration lasts from onCreateView to
 * onDestroyView.
 */
package com.cyrorel.news.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.application.HomeCacheManager;
import com.cyrorel.news.bean.SelectBannerApi;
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
import com.cyrorel.news.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrorel.news.widget.autoscrollviewpager.CirclePageIndicatorB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sectionCode, sectionLabel, tag, context, the argument keys and the request helpers are
 * inherited, not declared here.
 */
public class NewsFanFragment extends SectionFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView newsListView;
    private NewsListAdapter newsAdapter;
    private LinearLayoutManager newsLayoutManager;


    private RecyclerView starListView;

    private LinearLayoutManager starLayoutManager;
    private StarListAdapter starAdapter;
    /**
     * Container of the rank strip. It is made visible once a rank reply, cached or fresh, has been
     * shown.
     */
    private View rankListView;

    private CirclePageIndicatorB bannerIndicator;
    /**
     * One-based page of the news list. Pull-to-refresh and loadCachedData reset it to 1. Load-more
     * and a matching NewsLoadMoreEvent raise it. showNews clears the list only while it is 1.
     */
    private int page = 1;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;
    private AutoScrollViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    NestedScrollViewFinal scrollView;
    /**
     * Read by the banner adapter on every call. showBanner clears and refills this same list in
     * place before building a new adapter.
     */
    private List<SelectBannerApi.ObjectBean> bannerItems = new ArrayList<>();
    /**
     * Hidden when a banner reply has no items or returns code 000003.
     */
    private View bannerBar;

    public NewsFanFragment() {
    }

    /**
     * Stores the section's code and label as arguments under the inherited keys.
     */
    public static Fragment newInstance(String code, String name) {
        Fragment fragment = new NewsFanFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SECTION_CODE, code);
        args.putString(KEY_SECTION_LABEL, name);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log(tag, "onCreateView" + sectionLabel);
        // Paired with the unregister in onDestroyView. EventBus rejects a second registration of
        // the same subscriber, so every view creation must be matched by a destruction.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.home_news_fan_fragment, container, false);
}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerBar = findView(R.id.banner_bar);
        newsListView = (RecyclerView) findView(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the reload makes showNews clear the list and makes
                // outstanding replies for later pages fail loadNews' page check.
                page = 1;
                refreshNews();
            }
        });
        newsLayoutManager = new LinearLayoutManager(context);
        newsLayoutManager.setSmoothScrollbarEnabled(true);
        newsLayoutManager.setAutoMeasureEnabled(true);
        newsListView.setLayoutManager(newsLayoutManager);
        newsListView.setItemAnimator(new DefaultItemAnimator());
        // The outer NestedScrollViewFinal does the scrolling and load-more detection, so the list
        // itself does not nest-scroll.
        newsListView.setNestedScrollingEnabled(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(newsListView.getContext(),
                LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        newsListView.addItemDecoration(dividerItemDecoration);
        newsAdapter = new NewsListAdapter(getContext());
        newsListView.setAdapter(newsAdapter);
        newsAdapter.setItemActionListener(new NewsListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(SelectOthersNewsApi.ObjectBean bean) {
                Intent intent = new Intent(context, HotNewsActivity.class);
                // Opens HotNewsActivity on this one item by id, with no hash code for loading
                // further pages.
                intent.putExtra("EXTRA_SINGLE_NEWS_ID", bean.getId());
                startActivity(intent);
            }
            @Override
            public void onPositionClick(int position) {
                // The hashCode passed here is the value onNewsLoadMoreEvent compares against. Only
                // this fragment reacts to a NewsLoadMoreEvent that carries it.
                HotNewsActivity.start(context, newsAdapter.getNewsIds(), position, NewsFanFragment.this.hashCode());
            }
        });

        newsAdapter.setDislikeListener(new NewsListAdapter.DislikeListener() {
            @Override
            public void onDislike(final SelectOthersNewsApi.ObjectBean bean) {
                // shieldNews only sends the report, and its callbacks do nothing, so nothing in it
                // changes the list.
                shieldNews(bean);
            }
        });

        rankListView = findView(R.id.rank_list_include);
        starListView = (RecyclerView) findView(R.id.star_list);
        starLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        starListView.setLayoutManager(starLayoutManager);
        starListView.setHasFixedSize(true);
        starAdapter = new StarListAdapter(getContext());
        starAdapter.setOnStarClickListener(new StarListAdapter.OnStarClickListener() {
            @Override
            public void onStarClick(StarRankListApi.ObjectBean bean) {
                String userId = bean.getId();
                Intent intent = new Intent(getContext(), StarInfoActivity.class);
                intent.putExtra("value_user_id", userId);
                startActivity(intent);
            }
        });

        starListView.setAdapter(starAdapter);
        findView(R.id.iv_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), StartListActivity.class);
                intent.putExtra("extra_arg_type", 1);
                startActivity(intent);
            }
        });
        scrollView = (NestedScrollViewFinal) findView(R.id.sv_nested);
        scrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is raised before the request. loadNews' failure paths lower it again, so
                // the same page is requested next time.
                page++;
                loadNews(page);
            }
        });
        loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(getContext());
        loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        scrollView.setLoadMoreView(loadMoreView);
        bannerPager = (AutoScrollViewPager) findView(R.id.vpBanner);
        bannerIndicator = (CirclePageIndicatorB) findView(R.id.indicator);
        // Called last because it touches refreshLayout, scrollView and both adapters, all of which
        // are bound above.
        loadCachedData();
    }

    /**
     * Builds a fresh adapter on each call, so a cached banner followed by a network banner sets
     * the pager up twice. Slides advance every 5000 ms. bannerItems.size() is used as a modulus,
     * so this is only reached from showBanner after a non-empty list was copied in.
     */
    private void initBanner() {
        bannerAdapter = new BannerPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        bannerPager.setInterval(5000L);
        bannerPager.setCycle(true);
        bannerPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
        bannerPager.startAutoScroll();
        // start near the middle, on a page that maps to the first banner
        bannerPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % bannerItems.size());
    }

    /**
     * toRealPosition maps any page index onto bannerItems. For example, with 3 banners, page 7
     * shows index 7 % 3 = 1.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        private int count = bannerItems.size();
        /**
         * When true, getCount reports Integer.MAX_VALUE pages for endless swiping; otherwise there
         * is one page per banner.
         */
        private boolean looping = false;

        public BannerPagerAdapter setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        @Override
        public int getCount() {
            return looping ? Integer.MAX_VALUE : bannerItems.size();
        }

        private int toRealPosition(int position) {
            return position % bannerItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final SelectBannerApi.ObjectBean bean = bannerItems.get(toRealPosition(position));
            // Inflated without a parent and added to the container below. The returned view is the
            // key that isViewFromObject matches and destroyItem removes.
            View bannerLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.home_news_banner_item, null, false);
            ImageView image = (ImageView) bannerLayout.findViewById(R.id.picture_1);
            Glide.with(container.getContext()).load(bean.getHdPictureUrl()).error(R.drawable.default_photo_big).centerCrop().into(image);
            ((TextView) bannerLayout.findViewById(R.id.title)).setText(bean.getTitle());
            // The id travels on the view, so the click listener reads it from the clicked view
            // rather than from a captured bean.
            bannerLayout.setTag(R.id.tag_first, bean.getId());
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HotNewsActivity.class);
                    intent.putExtra("EXTRA_SINGLE_NEWS_ID", (String) view.getTag(R.id.tag_first));
                    startActivity(intent);
                }
            });

            container.addView(bannerLayout);
            return bannerLayout;
        }

        /**
         * Builds a bare full-size image for a banner and gives it the same click behaviour as the
         * inflated layout.
         */
        private ImageView createBannerImage(ViewGroup container, final SelectBannerApi.ObjectBean objectBean) {
            ImageView image = new ImageView(container.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(container.getContext()).load(objectBean.getHdPictureUrl()).error(R.drawable.default_photo_big).centerCrop().into(image);
            bindBannerClick(image, objectBean);
            return image;
        }

        private void bindBannerClick(ImageView image, final SelectBannerApi.ObjectBean objectBean) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HotNewsActivity.class);
                    intent.putExtra("EXTRA_SINGLE_NEWS_ID", objectBean.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends event delivery, so load-more events arriving after the view is gone are not
        // received.
        EventBus.getDefault().unregister(this);
        LogUtil.log(tag, "onDestroyView" + sectionLabel);

    }

    /**
     * Reloads all three blocks; news uses page, which the refresh listener has just set to 1.
     */
    private void refreshNews() {
        loadRank("1");
        loadNews(page);
        loadBanner();
    }

    /**
     * Shows whatever is cached, then requests all three blocks. The spinner starts only when no
     * cached news exists and stops on the first page-1 news reply or on a rank or banner error.
     */
    private void loadCachedData() {
        this.page = 1;
        // Keyed by section label and page 1. showNews caches every page, but only page 1 is read
        // back here.
        SelectOthersNewsApi selectCache = HomeCacheManager.getInstance().getSelectOthersNews(sectionLabel, 1);

        if (selectCache == null) {
            refreshLayout.setRefreshing(true);
        } else {
            showNews(selectCache);
            refreshLayout.setRefreshing(false);
        }

        // Rank and banner are cached under fixed keys, the same ones saveRank and saveBanner use
        // below, whatever the section.
        String rankCache = HomeCacheManager.getInstance().getRank(1, 1);
        if (!TextUtils.isEmpty((rankCache))) {
            showStarRank(rankCache);
        }

        String bannerCache = HomeCacheManager.getInstance().getBanner(1);
        if (!TextUtils.isEmpty((bannerCache))) {
            showBanner(bannerCache);
        }

        loadRank("1");
        loadBanner();
        loadNews(1);
    }


    /**
     * Appends the items and caches the reply under sectionLabel and the current page. Fewer than
     * 20 items ends load-more. A full page of 20 keeps it on, so the next request may come back
     * empty. getObject() must be non-null.
     */
    private void showNews(SelectOthersNewsApi selectOthersNewsApi) {
        if(page == 1) {
            newsAdapter.clear();
        }
        newsAdapter.addItems(selectOthersNewsApi.getObject());
        HomeCacheManager.getInstance().putSelectOthersNews(sectionLabel, page, selectOthersNewsApi);
        if(selectOthersNewsApi.getObject().size() < 20) {
            scrollView.setHasLoadMore(false);
        } else {
            scrollView.setHasLoadMore(true);
        }
    }

    /**
     * Posts the ids of this page's items as a NewsIdsLoadedEvent. hasMore is true only when there is
     * at least one id. An empty page still posts, with false.
     */
    private void postNewsIds(SelectOthersNewsApi selectOthersNewsApi) {
        ArrayList<String> readNewsIdList = new ArrayList<>();
        for (SelectOthersNewsApi.ObjectBean objectBean : selectOthersNewsApi.getObject()) {
            readNewsIdList.add(objectBean.getId());//只取Id添加进去
        }
        if (readNewsIdList.size() != 0) {
            EventBus.getDefault().post(new NewsIdsLoadedEvent(readNewsIdList, true));
        } else {
            EventBus.getDefault().post(new NewsIdsLoadedEvent(readNewsIdList, false));
        }
    }

    // loads the next page when the event targets this fragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsLoadMoreEvent(NewsLoadMoreEvent counterHolder) {
        LogUtil.log(tag, "onNewsLoadMoreEvent" + counterHolder.getValue());
        LogUtil.log(tag, "hashCode" +  hashCode());
        // page is raised before the request, so the reply passes loadNews' page check and showNews
        // appends instead of clearing.
        if(counterHolder.getValue() == hashCode()) {
            page++;
            loadNews(page);
        }
    }

    /**
     * The argument goes into the request, and a reply is used only while the field page still
     * equals it, since showNews reads the field.
     */
    private void loadNews(int page) {
        final Map<String, String> params = new HashMap<>();
        params.put("sectionCode", sectionCode);
        params.put("page", "" + page);
        params.put("userId", AccountStore.getAccount(getContext()).getUserId());
        requestString("https://news.example/app-mobile/mobile/news/selectOthersNews", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A reply for a page other than the current one (a load-more overtaken by a pull
                // to refresh, or page 1 overtaken by a load-more) is dropped.
                if (page != NewsFanFragment.this.page) return;
                // The spinner is stopped only for current-page replies, so a stale reply cannot
                // hide a refresh that is still running.
                refreshLayout.setRefreshing(false);
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    // The whole reply is parsed again with Gson into SelectOthersNewsApi.
                    SelectOthersNewsApi selectOthersNewsApi = new com.google.gson.Gson().fromJson(response.toString(), SelectOthersNewsApi.class);
                    showNews(selectOthersNewsApi);
                    // Ids are posted only after showNews has added the items to the adapter.
                    postNewsIds(selectOthersNewsApi);
                } else if (code.equals("000003")) {
                    // This branch keeps page at the requested value and shows no toast.
                    scrollView.setHasLoadMore(false);
                    String desc = response.optString("desc");
                } else {
                    // Other codes undo the increment for later pages, so the same page is asked
                    // for again; page 1 never drops to 0.
                    if (page > 1) NewsFanFragment.this.page--;
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }


            }
            @Override
            public void onError(VolleyError error) {
                if (page != NewsFanFragment.this.page) return;
                // A later page that failed is asked for again next time.
                if (page > 1) NewsFanFragment.this.page--;
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }


    /**
     * Sends userId, newsId and type as a JSON body.
     */
    private void shieldNews(final SelectOthersNewsApi.ObjectBean bean) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AccountStore.getAccount(getContext()).getUserId());
            params.put("newsId", bean.getId());
            params.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both outcomes are ignored, so the user sees no feedback either way.
        requestJsonObject("https://news.example/app-mobile/mobile/banner/addnewsshield", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Every call in this class passes "1". Successful replies are saved under the fixed key that
     * loadCachedData reads.
     */
    private void loadRank(String page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("type", "1");
        requestString("https://news.example/app-mobile/mobile/fashion/Rank", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    // The reply is shown before it is saved, and showStarRank parses the string
                    // again.
                    showStarRank(response.toString());
                    HomeCacheManager.getInstance().saveRank(1, 1, response.toString());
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
                // A rank error also stops the pull-to-refresh spinner, even while news may still
                // be loading.
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * Used both for the cached string and for fresh replies, so the strip is cleared and refilled
     * each time.
     */
    private void showStarRank(String res) {
        StarRankListApi response = new com.google.gson.Gson().fromJson(res, StarRankListApi.class);
        starAdapter.clear();
        starAdapter.appendItems(response.getObject());
        rankListView.setVisibility(View.VISIBLE);
    }

    private void loadBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        requestString("https://news.example/app-mobile/mobile/banner/selectbanner", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    // Saved before being shown, so the next loadCachedData shows this banner set.
                    HomeCacheManager.getInstance().saveBanner(1, response.toString());
                    showBanner(response.toString());

                } else if (code.equals("000003")) {
                    // Code 000003 hides the banner bar without a toast.
                    bannerBar.setVisibility(View.GONE);
                } else {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, "banner:" + desc);
                }

            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * A null or empty item list hides the bar. Otherwise the items are copied into the shared
     * bannerItems, which the adapter reads by reference, and the banner is rebuilt.
     */
    private void showBanner(String res) {
        SelectBannerApi response = new com.google.gson.Gson().fromJson(res, SelectBannerApi.class);
        if (response.getObject() == null || response.getObject().size() == 0) {
            bannerBar.setVisibility(View.GONE);
        } else {
            bannerBar.setVisibility(View.VISIBLE);
            bannerItems.clear();
            bannerItems.addAll(response.getObject());
            initBanner();
        }
    }

}
