/*
 * Shows a splash screen for two seconds while warming caches, then routes to the hot news screen
 * or to login. onCreate starts the hot list load. That load first publishes any cached list to
 * NewsRepository, then fetches page 1, stores it, and pulls the detail of its first item for
 * signed-in users. Signed-in users also get their default sections refreshed into NewsTabCache.
 * onStart starts a sleeping thread that calls openNextScreen, and onStop interrupts it and cancels
 * HomeCacheManager requests, so leaving the screen early stops the routing.
 */
package com.cyrorel.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.functions.Consumer;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.application.HomeCacheManager;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.HotList;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.NewsTabItem;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.login.LoginActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends BaseNetActivity {

  private static final int SPLASH_DELAY_MS = 2000;

  private View splashView;
  private Thread splashThread;
  List<NewsTabItem> newsTabs;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    // Runs before the account check, so the hot list loads for signed-out users too; only the
    // detail prefetch inside it needs an account.
    loadHotList(1);

    if (AccountStore.hasAccount(context)) loadDefaultSection();
    HomeCacheManager.getInstance().prefetchTopTabs();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

  }

  @Override protected void onStart() {
    super.onStart();

    // A new thread starts on every onStart, and openNextScreen runs on that thread after the
    // delay unless onStop interrupts it first.
    (splashThread = new Thread(new Runnable() {
      @Override public void run() {
        try {
          Thread.sleep(SPLASH_DELAY_MS);
          openNextScreen();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    })).start();
  }

  @Override protected void onStop() {
    // super.onStop cancels the requests this activity queued under its class name before the
    // thread and cache requests are stopped below.
    super.onStop();
    // Interrupting wakes the sleeping thread with InterruptedException, so openNextScreen is
    // skipped; a thread already past its sleep is not stopped by this.
    splashThread.interrupt();
    HomeCacheManager.getInstance().cancelRequests();
  }

  /**
   * Callers must check AccountStore.hasAccount first, since getAccount is dereferenced. A matching
   * response code updates NewsTabCache from the whole response, and any other code shows the
   * server's desc text. Network errors get only the base class's toast.
   */
  private void loadDefaultSection(){
    Map<String, String> params = new HashMap<>();
    params.put("sectionType","2");
    params.put("userId", AccountStore.getAccount(this).getUserId());
    requestString("https://news-api.example/app-mobile/mobile/section/defaultsection", params, false, new ResponseCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        String code = response.optString("code", "");
        if(code.equals("000000")) {
          NewsTabCache.updateFromJson(context, response);
        }else{
          String desc = response.optString("desc");
          ToastUtils.showToast(context, desc);
        }
      }
      @Override
      public void onError(VolleyError e) {
      }
    });
  }

  /**
   * Publishes the cached hot list at once so screens have data before the network answers, then
   * requests the given page with a 3000 ms timeout.
   */
  private void loadHotList(final int pageNum) {
    String cache = HomeCacheManager.getInstance().getHotList();
    // An empty or missing cache skips straight to the request.
    if (!TextUtils.isEmpty(cache)) {
      HotList hotList = new Gson().fromJson(cache, HotList.class);
      NewsRepository.getInstance(context).setHotList(hotList);
    }

    Map<String, String> params = new HashMap<>();
    params.put("page", "" + pageNum);
    requestString("https://news-api.example/app-mobile/mobile/fashion/getHotList", params, false, 3 * 1000, new ResponseCallback() {
      @Override public void onSuccess(JSONObject object) {
        String code = object.optString("code", "");
        if (code.equals("000000")) {
          HotList hotList = new Gson().fromJson(object.toString(), HotList.class);
          // A null or empty list leaves the cache and the repository untouched, and no detail is
          // fetched.
          if (hotList.getObject() != null && hotList.getObject().size() > 0) {
            // The raw response text is what gets cached, so the next start parses it the same way
            // as the live response.
            HomeCacheManager.getInstance().saveHotList(object.toString());
            NewsRepository.getInstance(context).setHotList(hotList);
            // Only the first item's detail is prefetched.
            String newsId = hotList.getObject().get(0).getId();
            loadHotNewsDetail(newsId);
          }
        } else if (code.equals("000003")) {
          object.optString("desc");
          ToastUtils.showToast(context, "");
        } else {
          String desc = object.optString("desc");
          ToastUtils.showToast(context, desc);
        }
      }

      @Override public void onError(VolleyError error) {
      }
    });
  }

  /**
   * Fetches and caches a news detail for signed-in users only; failures are swallowed by the empty
   * error consumer.
   */
  private void loadHotNewsDetail(final String newsId) {

    if(AccountStore.hasAccount(this)) {
      NewsRepository.getInstance(context).fetchHotNewsDetail(newsId).subscribe(new Consumer<HotNewsDetail>() {
        @Override public void accept(HotNewsDetail hotNewsDetail) throws Exception {
          // The cache key is the id carried inside the returned detail, not the newsId argument.
          NewsRepository.getInstance(context).cacheDetail(hotNewsDetail.getObjectBean().getNews().getId(), hotNewsDetail);
        }
      }, new Consumer<Throwable>() {
        @Override public void accept(Throwable throwable) throws Exception {
        }
      });
    }
  }

  /**
   * The account is checked when the delay ends, so a sign-in change during the splash decides the
   * destination.
   */
  private void openNextScreen() {
    if (AccountStore.hasAccount(context)) {
      startActivity(new Intent(context, HotNewsActivity.class));
    } else {
      // go to login
      startActivity(new Intent(context, LoginActivity.class));
    }
    // Removes the splash from the back stack, so back does not return to it.
    finish();
  }
}
