/*
 * Shows one sort tab of a news item's broke list, with pull-to-refresh and load-more paging.
 * newInstance stores the tab number and news id as arguments, and onCreate reads them.
 * onCreateView starts loading page 1, and onViewCreated installs the layout manager and the
 * load-more hook. The page field tracks the last requested page: refresh resets it to 1, load more
 * increments it, and a failed load past page 1 steps it back. A server code other than "000000" is
 * raised as an ApiException and handled on the error path.
 */
package com.cyrorel.news.hotnews;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetFragment;
import com.cyrorel.news.bean.Broke;
import com.cyrorel.news.bean.BrokeList;
import com.cyrorel.news.binding.FragmentBrokeListBinding;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.pay.BrokePayActivity;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.viewmodel.ErrorReportingObserver;

import java.io.IOException;

public class BrokeListFragment extends BaseNetFragment {
  /**
   * The fragment argument representing the section number for this
   * fragment.
   */
  private static final String ARG_SECTION_NUMBER = "section_number";
  private static final String ARG_NEWS_ID = "ARG_NEWS_ID";
  /**
   * The page sent with the next request. Rows for page 1 replace the adapter's list; rows for
   * later pages are appended by updateBrokes.
   */
  private int page = 1;
  private BrokeListAdapter adapter;

  private FragmentBrokeListBinding binding;
  private int sectionNumber;
  private String newsId;

  /**
   * Returns a new instance of this fragment for the given section
   * number.
   */
  public static BrokeListFragment newInstance(int sectionNumber, String newsId) {
    BrokeListFragment fragment = new BrokeListFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_SECTION_NUMBER, sectionNumber);
    args.putString(ARG_NEWS_ID, newsId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires the arguments set by newInstance; a fragment created without them fails here.
    sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
    newsId = getArguments().getString(ARG_NEWS_ID);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_broke_list, container, false);

    adapter = new BrokeListAdapter(newsId, getActivity(), BrokeListFragment.this);
    adapter.setLimited(false);
    binding.listView.setAdapter(adapter);
    // The refresh spinner is shown before the first request, and onComplete or onError hides it.
    binding.swipeRefreshLayout.setRefreshing(true);
    page = 1;
    loadBrokes(page, toApiSortType(sectionNumber));
    binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        page = 1;
        loadBrokes(page, toApiSortType(sectionNumber));
      }
    });
    adapter.setOnBrokeClickListener(new BrokeListAdapter.OnBrokeClickListener() {
      @Override public void onBrokeClick(Broke broke) {
        // Same routing as BrokeClickListener. Priced entries of other users go to the pay screen
        // with type 1, and the result comes back to this fragment under request code 1500.
        // Everything else opens the detail screen.
        if (!CommonUtils.isZero(broke.getBrokeAmount()) && !broke.getUserId()
            .equals(AccountStore.getAccount(context).getUserId())) {
          Intent intent = new Intent(getContext(), BrokePayActivity.class);
          intent.putExtra("EXTRA_BROKE_PAY_ID", broke.getId());
          intent.putExtra("EXTRA_BROKE_PAY_COST", broke.getAmountShowText());
          intent.putExtra("EXTRA_BROKE_PAY_TYEP", 1);
          intent.putExtra("EXTRA_BROKE_PAY_NEWSID", newsId);
          startActivityForResult(intent, 1500);
        } else {
          Intent intent = new Intent(getContext(), BrokeDetailActivity.class);
          intent.putExtra("EXTRA_SINGLE_NEWS_ID", broke.getId());
          startActivity(intent);
        }
      }
    });
    return binding.getRoot();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setSmoothScrollbarEnabled(true);
    layoutManager.setAutoMeasureEnabled(true);
    binding.listView.setLayoutManager(layoutManager);
    binding.listView.setItemAnimator(new DefaultItemAnimator());
    DividerItemDecoration supportRecyclerViewDivider =
        new DividerItemDecoration(binding.listView.getContext(), DividerItemDecoration.VERTICAL);
    supportRecyclerViewDivider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
    binding.listView.addItemDecoration(supportRecyclerViewDivider);

    // Each scroll to the end raises the page before the request, so a failed request must lower it
    // again, which onError does.
    binding.listView.setOnLoadMoreListener(
        new cn.finalteam.loadingviewfinal.OnLoadMoreListener() {
          @Override public void loadMore() {
            page++;
            loadBrokes(page, toApiSortType(sectionNumber));
          }
        }
    );
    cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView =
        cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(getContext());
    // The indicator is tinted with the primary color and shown while a further page loads.
    loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
    binding.listView.setLoadMoreView(loadingView);
    binding.listView.setHasLoadMore(true);
  }

  /**
   * Maps the tab section to the sort type sent to the server.
   */
  private int toApiSortType(int section) {
    // Example: section 0 sends 2, section 2 sends 3, and section 1 or any other value sends 1.
    int type = 1;
    switch (section) {
      case 0:
        type = 2;
        break;
      case 2:
        type = 3;
        break;
    }
    return type;
  }

  /**
   * The page parameter keeps the value from call time. It decides replace-or-append and the
   * rollback check, while the decrement applies to the field.
   */
  private void loadBrokes(final int page, final int sortType) {
    NewsRepository.getInstance(getContext())
        .fetchBrokeList(sortType, newsId, page)
        .doOnNext(new io.reactivex.functions.Consumer<BrokeList>() {
          @Override public void accept(BrokeList brokeList) throws Exception {
            // Throwing here turns a reply with any code other than "000000" into an onError call,
            // so onNext only sees successful lists.
            if (!brokeList.getCode().equals("000000")) {
              throw new ApiErrors.ApiException(new IOException(), brokeList.getCode(),
                  brokeList.getDesc());
            }
          }
        })
        .subscribe(new ErrorReportingObserver(BrokeListFragment.this) {
          @Override public void onNext(Object brokeList) {
            handleBrokes((BrokeList) brokeList);
          }

          @Override public void onComplete() {
            super.onComplete();
            binding.swipeRefreshLayout.setRefreshing(false);
            // Turns load more back on after every finished request, including after an earlier
            // error switched it off.
            binding.listView.setHasLoadMore(true);
          }

          public void handleBrokes(BrokeList brokes) {
            adapter.updateBrokes(brokes.getmObject(), page);
          }

          @Override public void onError(Throwable e) {
            binding.swipeRefreshLayout.setRefreshing(false);
            super.onError(e);
            // Example: load more raises page to 3 and the request fails, so page drops back to 2
            // and the next scroll asks for 3 again. A failed page 1 leaves the field unchanged.
            if (page > 1) {
              BrokeListFragment.this.page--;
            }
            // Code "000003" switches load more off. Every other failure keeps it on, so the user
            // can retry by scrolling.
            if (e instanceof ApiErrors.ApiException
                && ((ApiErrors.ApiException) e).code.equals("000003")) {
              binding.listView.setHasLoadMore(false);
            } else {
              binding.listView.setHasLoadMore(true);
            }
          }
        });
  }
}
