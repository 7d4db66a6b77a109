/*
 * Runs the broke list shown inside the hot-news detail binding. A spinner chooses the sort order,
 * and each change fetches the first page again from the server and fills a BrokeListAdapter.
 * setNewsId must be called before setup, because setup builds the adapter with the news id held at
 * that moment, and sort-change loads are skipped while the id is empty. Taps on rows are forwarded
 * to the OnBrokeSelectedListener. A successful load also writes the row count into the view
 * model's news object.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.Broke;
import com.cyrorel.news.bean.BrokeSelected;
import com.cyrorel.news.bean.SelectBorkesApi;
import com.cyrorel.news.binding.HotNewsBrokeListBinding;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.HttpRequestHelper;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BrokeFilterController implements AdapterView.OnItemSelectedListener {

  NewsRepository apiService;
  HotNewsBrokeListBinding binding;

  private Fragment fragment;
  private OnBrokeSelectedListener listener;
  private String newsId;
  private int tabIndex;

  private BrokeSelected.AllBrokeList allBrokes;
  BrokeListAdapter adapter;
  private Context context;
  RecyclerView recyclerView;
  private static final String BROKE_TAG = "broke";

  /**
   * Holds the spinner position, not the server value. It starts at 1 to match the selection made
   * in setup.
   */
  private int selectedIndex = 1;

  public BrokeFilterController(Fragment fragment, Context context,
      HotNewsBrokeListBinding binding) {
    this.fragment = fragment;
    this.context = context;
    this.apiService = NewsRepository.getInstance(context);
    this.binding = binding;
    this.recyclerView = this.binding.brokeListView;
  }

  public void setup() {
    String[] spinnername = context.getResources().getStringArray(R.array.spinnername);
    ArrayAdapter<String> adapterSpinner =
        new ArrayAdapter<String>(context, R.layout.hotnews_spinner_item, spinnername);
    adapterSpinner.setDropDownViewResource(R.layout.spinner_report);
    binding.hotNewsSpinner.setAdapter(adapterSpinner);
    binding.hotNewsSpinner.setOnItemSelectedListener(this);
    // Position 1 matches selectedIndex's starting value. The spinner reports selections to this
    // object, which reloads once a news id is set.
    binding.hotNewsSpinner.setSelection(1);

    adapter = new BrokeListAdapter(newsId, context, fragment);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setSmoothScrollbarEnabled(true);
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    DividerItemDecoration supportRecyclerViewDivider =
        new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
    supportRecyclerViewDivider.setDrawable(context.getResources().getDrawable(R.drawable.list_divider));
    recyclerView.addItemDecoration(supportRecyclerViewDivider);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setAdapter(adapter);
    adapter.setOnBrokeClickListener(new BrokeListAdapter.OnBrokeClickListener() {
      @Override public void onBrokeClick(Broke broke) {
        if (listener != null) {
          listener.onBrokeClick(broke);
        }
      }
    });
  }

  /**
   * Reloads on every call, whether the view became visible or hidden.
   */
  public void onVisibilityChange(boolean visible) {
    loadBrokeList();
  }

  public void loadBrokeList() {
    Map<String, String> params = new HashMap<>();
    // Example: spinner position 0 sends type 2, position 1 sends 1, and position 2 sends 3.
    params.put("type", getApiSortType() + "");
    params.put("parentId", newsId);
    // Only the first page is ever requested here.
    params.put("page", "1");
    params.put("userId", AccountStore.getAccount(context).getUserId());
    HttpRequestHelper.get(BROKE_TAG,
        "https://news.example/app-mobile/mobile/gather/selectyijinewsbroke",
        params, new ResponseCallback() {
          @Override public void onSuccess(JSONObject response) {
            if (ApiUrls.isSuccess(response)) {
              com.google.gson.Gson gson = new com.google.gson.Gson();
              SelectBorkesApi list = gson.fromJson(response.toString(), SelectBorkesApi.class);
              // An empty result returns early, so the adapter keeps its previous rows and the
              // count is not updated.
              if (list.getObject().size() == 0) {
                return;
              }
              List<Broke> brokes = new ArrayList<>(list.getObject().size());
              for (SelectBorkesApi.ObjectBean value : list.getObject()) {
                brokes.add(new Broke(value));
              }
              adapter.setBrokes(brokes);
              int brokesize = adapter.getItemCount();
              // The count is the adapter's row count after the new rows are set, stored as text.
              binding.getViewModel().getDetail().getObjectBean().getNews().setBorkeCount(brokesize+"");
            }
          }

          // Failures are dropped; the list keeps whatever it showed before.
          @Override public void onError(VolleyError error) {
          }
        });
  }

  /**
   * An empty id is only logged and is still stored. onSortChanged then skips loading, but a direct
   * call to loadBrokeList still sends the empty id.
   */
  public void setNewsId(String newsId) {
    if (TextUtils.isEmpty(newsId)) {
      LogUtil.d("news", "newsID 不能为空");
    }
    this.newsId = newsId;
  }

  public void setListener(OnBrokeSelectedListener listener) {
    this.listener = listener;
  }

  public void setTabIndex(int index) {
    this.tabIndex = index;
  }

  public void onSortChanged(int position) {
    this.selectedIndex = position;
    if (!TextUtils.isEmpty(newsId)) {
      loadBrokeList();
    }
  }

  /**
   * Maps the selected spinner position to the sort type sent to the server.
   */
  private int getApiSortType() {
    // Positions outside 0 to 2 give 0.
    int type = 0;
    switch (selectedIndex) {
      case 0:
        type = 2;
        break;
      case 1:
        type = 1;
        break;
      case 2:
        type = 3;
        break;
    }
    return type;
  }

  /**
   * Picks one of the three prepared lists by spinner position. Any other position falls back to
   * the newest list, the same as 0.
   */
  public static List<Broke> selectBrokes(int position, BrokeSelected.AllBrokeList brokes) {
    List<Broke> result = null;
    switch (position) {
      case 0:
        result = brokes.getMostNews();
        break;
      case 1:
        result = brokes.getMostHot();
        break;
      case 2:
        result = brokes.getMostWorth();
        break;
      default:
        result = brokes.getMostNews();
    }
    return result;
  }

  interface OnBrokeSelectedListener {
    void onBrokeClick(Broke broke);

    void onError(io.reactivex.disposables.Disposable disposable);
  }

  /**
   * Both this method and onSortChanged store the position. The load itself is skipped until a news
   * id is set.
   */
  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    selectedIndex = position;
    onSortChanged(selectedIndex);
  }

  @Override public void onNothingSelected(AdapterView<?> parent) {

  }
}
