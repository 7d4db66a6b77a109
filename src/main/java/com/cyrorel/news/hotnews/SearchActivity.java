/*
 * Searches news by keyword and shows paged results in a RecyclerViewFinal inside a
 * SwipeRefreshLayout. The search button scrolls to the top and runs page 1 with the request's
 * refresh indicator, a swipe refresh runs page 1 without it, and load-more asks for the next page.
 * All three go through search, which posts the user id, the trimmed keyword and the page number.
 * The shared page field tracks the page last requested: showResults replaces the items on page 1
 * and appends on later pages, and a network error steps page back. Tapping a result opens
 * HotNewsActivity for that one news id.
 */
package com.cyrorel.news.hotnews;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.SearchBean;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.PressedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 搜索.
 */
public class SearchActivity extends BaseNetActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private EditText searchInput;
    private TextView searchButton;
    private TextView errorText;
    private PressedImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewFinal recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Page last requested; set to 1 for each new search, raised by load-more, and lowered again
     * after a later page fails.
     */
    private int page;
    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreStyle;
    private NewsListAdapter resultAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (PressedImageView) findViewById(R.id.act_search_back);
        searchInput = (EditText) findViewById(R.id.act_search_title);
        recyclerView = (RecyclerViewFinal) findViewById(R.id.act_search_rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.act_search_srl);
        searchButton = (TextView) findViewById(R.id.act_search_search);
        errorText = (TextView) findViewById(R.id.tv_back);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        // The list stays hidden until a search request is actually sent.
        recyclerView.setVisibility(View.GONE);
        resultAdapter = new NewsListAdapter(this);
        recyclerView.setAdapter(resultAdapter);

    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        recyclerView.setOnLoadMoreListener(new cn.finalteam.loadingviewfinal.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // For example, after page 2 this asks for page 3; if that request fails, onError
                // returns page to 2, so the next load-more asks for 3 again.
                page = page + 1;
                search(page, false);
            }
        });

        resultAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchBean.ObjectBean.ListBean bean) {
                Intent intent = new Intent(SearchActivity.this.context, HotNewsActivity.class);
                // Only the single-id extra is set, so HotNewsActivity shows just this one article.
                intent.putExtra(HotNewsActivity.EXTRA_SINGLE_NEWS_ID, bean.getId());
                SearchActivity.this.startActivity(intent);
            }
        });

        loadMoreStyle = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        // The load-more indicator uses the same primary colour as the refresh spinner.
        loadMoreStyle.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        recyclerView.setLoadMoreView(loadMoreStyle);
    }

    private void search(int pageNum, boolean showRefresh) {
        JSONObject jsonObject = new JSONObject();
        // Appending an empty string makes the id a String before it is put into the JSON.
        String userId = AccountStore.getAccount(SearchActivity.this).getUserId() + "";
        String keyWord = searchInput.getText().toString().trim();
        // With an empty keyword only a toast is shown, the refresh and load-more indicators
        // stop, and no request is sent.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showToast(SearchActivity.this, "内容不能为空");
            refreshLayout.setRefreshing(false);
            recyclerView.onLoadMoreComplete();
        } else {
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("keyWord", keyWord);
                jsonObject.put("page", pageNum + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recyclerView.setVisibility(View.VISIBLE);
            String url = "https://api.news.example/news-mobile/mobile/search/othersearch";

            // showRefresh is passed through to requestJsonObject; only scrollAndSearch passes
            // true.
            requestJsonObject(url, jsonObject, showRefresh, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The swipe indicator stops for every server reply, whatever its code.
                    refreshLayout.setRefreshing(false);
                    errorText.setVisibility(View.GONE);
                    String code = response.optString("code", "");
                    if (ApiUrls.isSuccess(response)) {
                        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                        SearchBean searchBean = jsonParser.fromJson(response.toString(), SearchBean.class);
                        List<SearchBean.ObjectBean.ListBean> list = searchBean.getObject().getList();
                        // An empty result list leaves the shown items and the load-more state
                        // unchanged, except on page 1, where it clears the previous search's items.
                        if (list != null && list.size() > 0) {
                            // item layout type follows the number of attached images
                            for (SearchBean.ObjectBean.ListBean bean : list) {
                                List<SearchBean.ObjectBean.ListBean.SystemFilesListBean> files = bean.getSystemFilesList();
                                // With no images the type is 0, with one or two it is 1, and with
                                // three or more it is 2; for example, two images give type 1.
                                if (files.size() > 0 && files.size() < 3) {
                                    bean.type = 1;
                                } else if (files.size() <= 0) {
                                    bean.type = 0;
                                } else if (files.size() >= 3) {
                                    bean.type = 2;
                                }
                            }
                            showResults(list);
                        } else if (page == 1) {
                            resultAdapter.clearItems();
                            resultAdapter.notifyDataSetChanged();
                        }
                    } else if (code.equals("000003")) {
                        // Code "000003" turns off load-more without a toast; on page 1 it also
                        // clears the previous search's items.
                        recyclerView.setHasLoadMore(false);
                        if (page == 1) {
                            resultAdapter.clearItems();
                            resultAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Other failure codes toast the server's description and keep the current
                        // items.
                        ToastUtils.showToast(SearchActivity.this.context, ApiUrls.getDesc(response));
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    refreshLayout.setRefreshing(false);
                    recyclerView.onLoadMoreComplete();
                    // Page 1 is never stepped back; a later page is stepped back so that the
                    // failed page is requested again.
                    if (pageNum > 1) {
                        page--;
                    }
                    errorText.setText("网络异常，请稍后...");
                    ToastUtils.showToast(SearchActivity.this.context, error.toString());
                }
            });
        }
    }

    private void showResults(List<SearchBean.ObjectBean.ListBean> list) {
        // Page 1 replaces the previous results; later pages add to them.
        if (page == 1) {
            resultAdapter.clearItems();
        }
        resultAdapter.appendItems(list);
        // 20 is taken as the full page size. A page with fewer results turns load-more off, and a
        // full page keeps it on: 20 results and then 7 results give two pages and no further
        // request.
        if (list.size() < 20) {
            recyclerView.setHasLoadMore(false);
        } else {
            recyclerView.setHasLoadMore(true);
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        search(page, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_search_back:
                finish();
                break;
            case R.id.act_search_search:
                scrollAndSearch();
                break;
            default:
        }
    }

    private void scrollAndSearch() {
        // Jumps to the first row before the new search replaces the items.
        layoutManager.scrollToPosition(0);
        // Posting runs the search on a later turn of the main thread, after the scroll request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 1;
                search(page, true);
            }
        });
    }
}
