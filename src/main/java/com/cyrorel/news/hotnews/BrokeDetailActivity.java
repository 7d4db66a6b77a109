/*
 * Shows one news item's detail screen: the author's avatar, an auto-scrolling picture pager and a
 * list of appended entries fetched by page. loadBrokeDetail fetches the detail, binds it, and only
 * then asks for the appended entries of the current page. The fields newsId and page are shared by
 * the refresh, load-more and result handlers. Results coming back from the editor and pay screens
 * reach onActivityResult, which reloads the entries, marks a paid row or rebinds the detail.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.cyrorel.news.R;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.base.BaseActivity;
import com.cyrorel.news.bean.AwardOrderPost;
import com.cyrorel.news.bean.BrokeAppendDetail;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.bean.NewsBrokeList;
import com.cyrorel.news.bean.SystemFilesList;
import com.cyrorel.news.viewmodel.BaseResponseObserver;
import com.cyrorel.news.viewmodel.NewsItemViewModel;
import com.cyrorel.news.binding.ActivityBrokeDetailBinding;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiErrors.BusinessException;
import com.cyrorel.news.util.StringUtils;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

public class BrokeDetailActivity extends BaseActivity {

    /**
     * Request code used by attendNewBroke; when the editor returns, onActivityResult reloads the
     * entries whatever the result code is.
     */
    private static final int REQUEST_CODE_ATTEND = 100;

    private RecyclerView recyclerView;

    private NestedScrollViewFinal nestedScrollView;

    private AttendBrokeAdapter newsBrokeAdapter;

    private String newsId;

    /**
     * Page number sent with each fetchBrokeAppendDetail call; pull-to-refresh sets it back to 1
     * and load-more raises it by one.
     */
    private int page = 1;

    private NewsItemViewModel presenter;

    private ActivityBrokeDetailBinding binding;

    /**
     * Built on the first call to getPictureAdapter; every later call returns this same instance.
     */
    private PhotoPagerAdapter pictureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new NewsItemViewModel(this);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_broke_detail);

        binding.setPresenter(presenter);

        binding.awardBar.awardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick();
            }
        });

        recyclerView = binding.listContent.recyclerView;

        nestedScrollView = binding.scrollView;

        // The spinner is on from the start because onCreate ends with a load; the subscriber's
        // onComplete or onError turns it off.
        binding.swipeRefreshLayout.setRefreshing(true);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page before reloading makes a refresh fetch the first page of entries
                // again.
                page = 1;
                loadBrokeDetail();
            }
        });

        // This id keys every fetch and is also handed to the adapter, the editor screen and the
        // pay dialog.
        newsId = getIntent().getStringExtra("EXTRA_SINGLE_NEWS_ID");
        if (newsId == null) {
            ToastUtils.showToast(this, "newsId is null!");
            finish();
        }

        newsBrokeAdapter = new AttendBrokeAdapter(this, newsId);
        recyclerView.setAdapter(newsBrokeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); //使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        // The outer NestedScrollViewFinal does the scrolling, so the list (auto-measured to its
        // full content height) must not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        nestedScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Only advances the counter that the next fetchBrokeAppendDetail call will send.
                page++;
            }
        });

        loadBrokeDetail();
    }

    /**
     * Dispatches on request code: the editor code reloads entries, 1500 marks a returned pay id as
     * paid, and 74 rebinds the detail on RESULT_OK. super is called last for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_ATTEND) {
            loadNextPage();
        } else if (requestCode == 1500) {
            // payId stays null when no result intent comes back, and the isEmpty check below then
            // skips the row update.
            String payId = null;
            if (data != null) {
                payId = data.getStringExtra("EXTRA_BROKE_PAY_ID");
            }
            if (resultCode == Activity.RESULT_OK) {
                if (!StringUtils.isEmpty(payId)) {
                    // The loop does not stop at the first match, so every row whose id equals
                    // payId is marked paid and redrawn.
                    for (int i = 0; i < newsBrokeAdapter.getBrokeList().size(); i++) {
                        NewsBrokeList newsBroke = newsBrokeAdapter.getBrokeList().get(i);
                        if (newsBroke.getId().equals(payId)) {
                            newsBroke.setPaid(true);
                            newsBrokeAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        } else if (74 == requestCode) {
            // Rebinds only the detail part and leaves the entry list as it is.
            if (resultCode == Activity.RESULT_OK) {
                reloadNews();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the editor in append mode with this item's id as the parent; its result arrives under
     * REQUEST_CODE_ATTEND.
     */
    public void attendNewBroke(View view) {

        Intent intent = new Intent(this, BrokeEditorActivity.class);
        intent.putExtra("EXTRA_PARENT_ID", newsId);
        intent.putExtra("EXTRA_APPEND_MODEL", true);
        startActivityForResult(intent, REQUEST_CODE_ATTEND);
    }

    private PhotoPagerAdapter getPictureAdapter(List<String> images) {
        if (pictureAdapter == null) {
            pictureAdapter = new PhotoPagerAdapter(context, images);
        }
        return pictureAdapter;
    }

    /**
     * The detail request runs first, and flatMap chains the entry request onto it. If bindNews
     * throws, the chain stops before the entry request and the observer's onError runs instead.
     */
    private void loadBrokeDetail() {

        NewsRepository.getInstance(this).fetchHotNewsDetail(newsId)
                .flatMap(new Function<HotNewsDetail, ObservableSource<BrokeAppendDetail>>() {
                    @Override
                    public ObservableSource<BrokeAppendDetail> apply(HotNewsDetail newsDetail) throws Exception {
                        bindNews(newsDetail);
                        return NewsRepository.getInstance(getBaseContext()).fetchBrokeAppendDetail(newsId, page);
                    }
                })
                .subscribe(new BaseResponseObserver<BrokeAppendDetail>(this) {
                    @Override
                    public void onNext(BrokeAppendDetail brokeAppendDetail) {
                        super.onNext(brokeAppendDetail);
                        // Hands the entries of the fetched page to the adapter, which redraws the
                        // list.
                        newsBrokeAdapter.setBrokeList(brokeAppendDetail.getNewsBrokeList());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Completion and error both stop the spinner, so it cannot stay on after
                        // either outcome.
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Binds a fetched detail after checking its status code. A null code or any value other than
     * the expected one throws BusinessException with the response's code and desc. In
     * loadBrokeDetail that reaches onError; in reloadNews RxJava sends it to the error consumer,
     * which shows a toast.
     */
    private void bindNews(HotNewsDetail response) {

        if (response.getCode() == null || !response.getCode().equals("000000")) {
            throw new BusinessException(response.getCode(), response.getDesc());
        }

        News news = response.getObjectBean().getNews();

        // Falls back to the bundled default avatar when the item has no user image.
        if (StringUtils.isEmpty(news.getUSERIMG())) {
            com.bumptech.glide.Glide.with(context).load(R.drawable.default_avatar).centerCrop().into(binding.authorHeader.avatarView);
        } else {
            com.bumptech.glide.Glide.with(context).load(news.getUSERIMG()).centerCrop().into(binding.authorHeader.avatarView);
        }

        presenter.setNews(news);

        // Marks the item as followed when its author id equals the signed-in account's user id.
        presenter.setFollowed(news.getUserId().equals(AccountStore.getAccount(context).getUserId()));

        // The presenter decides whether the pager is shown; all pager setup below runs only when
        // it is visible.
        int visibility = presenter.getLikeVisibility();

        binding.imagePager.setVisibility(visibility);

        if (binding.imagePager.getVisibility() == View.VISIBLE) {
            // Pages advance every 5000 ms and wrap from the last image back to the first.
            binding.imagePager.setInterval(5000L);
            binding.imagePager.setCycle(true);

            binding.imagePager.setSlideBorderMode(0);
            binding.imagePager.startAutoScroll();

            binding.imagePager.setCurrentItem(0);

            // Keep the pull-to-refresh from stealing horizontal swipes on the pager
            binding.imagePager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A move disables the swipe-to-refresh layout, and up or cancel re-enables it.
                    // Returning false still lets the pager handle every event.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            binding.swipeRefreshLayout.setEnabled(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            binding.swipeRefreshLayout.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            // Collects one high-resolution URL per attached file, keeping the list's order, as the
            // pager's pages.
            List<String> images = new ArrayList<>();
            for (SystemFilesList systemFilesList : news.getSystemFilesList()) {
                images.add(systemFilesList.getHdPictureUrl());
            }
            binding.imagePager.setAdapter(getPictureAdapter(images));
        }
    }

    /**
     * Fetches the entries for the current page without refetching the detail, and stops the
     * spinner when done or failed.
     */
    private void loadNextPage() {
        NewsRepository.getInstance(getBaseContext())
                .fetchBrokeAppendDetail(newsId, page)
                .subscribe(new BaseResponseObserver<BrokeAppendDetail>(this) {
                    @Override
                    public void onNext(BrokeAppendDetail brokeAppendDetail) {
                        super.onNext(brokeAppendDetail);
                        newsBrokeAdapter.setBrokeList(brokeAppendDetail.getNewsBrokeList());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Refetches and rebinds only the detail. The error consumer converts any failure, including a
     * BusinessException from bindNews, into an API exception and shows its message.
     */
    private void reloadNews() {

        NewsRepository.getInstance(this).fetchHotNewsDetail(newsId).subscribe(new Consumer<HotNewsDetail>() {
            @Override
            public void accept(HotNewsDetail response) throws Exception {
                bindNews(response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                ToastUtils.showToast(context, com.cyrorel.news.net.ApiErrors.toApiException(e).getMessage());
            }
        });
    }

    /**
     * Opens the pay tip dialog for this item; submitting it starts PayActivity with the order body
     * the dialog built.
     */
    public void onPayClick() {
        PayTipDialog dialog = new PayTipDialog(context, newsId).build();
        dialog.show();
        dialog.setSubmitListener(new PayTipDialog.OnSubmitListener() {
            @Override
            public void onSubmit(AwardOrderPost postBody) {
                PayActivity.start(BrokeDetailActivity.this, postBody);
            }
        });
    }
}
