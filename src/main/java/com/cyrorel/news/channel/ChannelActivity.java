/*
 * Shows the cached news tabs in a four-column grid and lets the user reorder them. It also fetches
 * an extra section list from the server and hands it to the adapter. The first press of the right
 * button enters edit mode. A second press, or a ChannelEditDoneEvent, copies the adapter's items
 * into NewsTabCache, persists them, and posts the order to the server. Only a successful upload
 * closes the activity with RESULT_OK. The activity is registered on EventBus between onCreate and
 * onDestroy.
 */
package com.cyrorel.news.channel;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.DefaultSectionApi;
import com.cyrorel.news.bean.DefaultSectionApi2;
import com.cyrorel.news.bean.NewsTabItem;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.ChannelEditDoneEvent;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends BaseNetActivity {

  private List<NewsTabItem> items;
  public static final int EDIT_REQUEST_CODE = 1;
  private RecyclerView recyclerView;
  private ChannelAdapter adapter;
  private Button editButton;
  private List<NewsTabItem> defaultItems;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.channel_activity);
    // Registration needs the @Subscribe method below; the matching unregister is in onDestroy.
    EventBus.getDefault().register(this);
    // Must be assigned before initViews, which sets its layout manager and adapter.
    recyclerView = findViewById(R.id.recy);
    initViews();
    findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving through the back icon reports RESULT_CANCELED and persists nothing.
        ChannelActivity.this.setResult(RESULT_CANCELED);
        ChannelActivity.this.finish();
      }
    });
    editButton = findViewById(R.id.btn_right);
    editButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (recyclerView != null && adapter != null) {
          // The button does nothing while the adapter reports no selected items.
          if (adapter.getSelectedItems().size() == 0) {
            return;
          }
          if (adapter.isEditMode()) {
            // The cached list is mutated in place: it is cleared and refilled with fresh copies,
            // so the cache holds no adapter instances.
            List<NewsTabItem> tabList = NewsTabCache.getTabList(context);
            tabList.clear();
            for (NewsTabItem item : adapter.getItems()) {
              tabList.add(new NewsTabItem(item.getCode(), item.getLableName()));
            }
            // Local persistence happens before the upload, so the new order survives on the device
            // even if the server call fails.
            NewsTabCache.persistTabItems(context);
            saveTabOrder();
          } else {
            adapter.enterEditMode(recyclerView);
            editButton.setText(R.string.finish);
          }
        }
      }
    });
    // Runs after initViews because its callback uses the adapter.
    loadSectionList();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChannelEditDoneEvent(ChannelEditDoneEvent event) {
    // Same commit sequence as the button's edit-mode branch.
    List<NewsTabItem> tabList = NewsTabCache.getTabList(context);
    tabList.clear();
    for (NewsTabItem item : adapter.getItems()) {
      tabList.add(new NewsTabItem(item.getCode(), item.getLableName()));
    }
    NewsTabCache.persistTabItems(context);
    saveTabOrder();
  }

  private void initViews() {
    // Copies each cached tab into a new item, so changes in the adapter stay apart from the cache
    // until a commit.
    items = new ArrayList<>();
    List<NewsTabItem> tabList = NewsTabCache.getTabList(context);
    for (NewsTabItem tabItem : tabList) {
      NewsTabItem channelItem = new NewsTabItem();
      channelItem.setLableName(tabItem.getLableName());
      channelItem.setCode(tabItem.getCode());
      items.add(channelItem);
    }

    // The span count of 4 must match the full-row value returned by getSpanSize below.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
    recyclerView.setLayoutManager(gridLayoutManager);
    ChannelTouchCallback callback = new ChannelTouchCallback();
    ItemTouchHelper helper = new ItemTouchHelper(callback);
    helper.attachToRecyclerView(recyclerView);
    // The same ItemTouchHelper attached to the RecyclerView is handed to the adapter.
    adapter = new ChannelAdapter(this, helper);
    adapter.setItems(items);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int itemSpan = adapter.getItemSpan(position);
        // view types 1 and 3 take a single cell, all others span the full row
        if (itemSpan == ChannelAdapter.TYPE_MY || itemSpan == ChannelAdapter.TYPE_OTHER) {
          return 1;
        }
        // Any other view type fills the whole 4-cell row.
        return 4;
      }
    });

    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View v, int position) {
      }
    });
  }


  /**
   * 获取默认频道
   */
  private void loadDefaultSections() {
    Map<String, String> params = new HashMap<>();
    params.put("sectionType", "2");
    params.put("userId", AccountStore.getAccount(this).getUserId());
    requestString("https://api.newsapp.example/app-mobile/mobile/section/defaultsection", params, true,
        new ResponseCallback() {

          @Override public void onSuccess(JSONObject response) {
            String code = response.optString("code", "");
            if (code.equals("000000")) {
              DefaultSectionApi2 tabs = new Gson().fromJson(response.toString(),
                  DefaultSectionApi2.class);
              items = new ArrayList<>();
              for (DefaultSectionApi2.ObjectBean.ListBean bean : tabs.getObject().getList()) {
                NewsTabItem item = new NewsTabItem();
                item.setCode(bean.getCode());
                item.setLableName(bean.getLableName());
                items.add(item);
              }
            } else {
              String desc = response.optString("desc");
              ToastUtils.showToast(context, desc);
            }
          }

          @Override public void onError(VolleyError error) {

          }
        });
  }

  private void loadSectionList() {
    Map<String, String> params = new HashMap<>();
    params.put("sectionType", "3");
    params.put("selectSectionType", "1");
    params.put("userId", AccountStore.getAccount(this).getUserId());
    requestString("https://api.newsapp.example/app-mobile/mobile/section/defaultsection", params, true,
        new ResponseCallback() {

          @Override public void onSuccess(JSONObject response) {
            String code = response.optString("code", "");
            // A missing code becomes an empty string and falls to the else branches. desc likewise
            // becomes an empty string when absent.
            if (code.equals("000000")) {
              DefaultSectionApi tabs = new Gson().fromJson(response.toString(),
                  DefaultSectionApi.class);
              defaultItems = new ArrayList<>();
              for (DefaultSectionApi.ObjectBean bean : tabs.getObject()) {
                NewsTabItem item = new NewsTabItem();
                item.setCode(bean.getCode());
                item.setLableName(bean.getLableName());
                defaultItems.add(item);
              }
              // The adapter gets the list first and is then told to refresh, so the rebuilt rows
              // include it.
              adapter.setDefaultItems(defaultItems);
              adapter.refreshItems();
            } else if (!code.equals("000003")) {
              String desc = response.optString("desc");
              ToastUtils.showToast(context, desc);
            }
          }

          @Override public void onError(VolleyError error) {

          }
        });
  }

  private void saveTabOrder() {
    // Reads the cache, not the adapter, so both callers update and persist the cache first.
    List<NewsTabItem> items = NewsTabCache.getTabList(ChannelActivity.this.context);
    JSONArray entries = new JSONArray();
    try {
      int i = 0;
      for (NewsTabItem bean : items) {
        JSONObject entry = new JSONObject();
        entry.put("userId", AccountStore.getAccount(this).getUserId());
        entry.put("code", bean.getCode());
        entry.put("lableName", bean.getLableName());
        // orderNo is the position in the cached list, e.g. the third tab is sent with orderNo 2.
        entry.put("orderNo", i);
        entries.put(entry);
        i++;
      }
    } catch (JSONException e) {
      // put only throws here, and entries added before the exception are still sent below.
      e.printStackTrace();
    }

    requestJsonArray("https://api.newsapp.example/app-mobile/mobile/section/updateMySectionOrder", entries,
        true, new ResponseCallback() {

          @Override public void onSuccess(JSONObject response) {
            String code = response.optString("code", "");
            if (code.equals("000000")) {
              String desc = response.optString("desc");
              ToastUtils.showToast(context, desc);
              // On success the grid leaves edit mode, the button label is restored, and RESULT_OK
              // tells the caller before finishing.
              adapter.exitEditMode(recyclerView);
              editButton.setText(R.string.edit);
              setResult(RESULT_OK);
              finish();
            } else {
              // On any other code the screen stays in edit mode, even though the cache was already
              // persisted.
              String desc = response.optString("desc");
              ToastUtils.showToast(context, desc);
            }
          }

          @Override public void onError(VolleyError error) {
            ToastUtils.showToast(context, error.toString());
          }
        });
  }
}
