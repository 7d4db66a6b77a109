/*
 * Keeps home-screen response JSON in one string map keyed by kind and position, plus a hot-list
 * string held apart from the map. Both are read from preferences once, when the singleton is
 * built. Within this class only flushToPreferences writes them back, so entries saved since the
 * last flush exist in memory alone. A section page goes in as raw response text (saveHome,
 * prefetchTopTabs) or as a serialized object (putSelectOthersNews) under the same key, and comes
 * out as a newly parsed object.
 */
package com.cyrorel.news.application;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrorel.news.bean.NewsTabItem;
import com.cyrorel.news.bean.SelectOthersNewsApi;
import com.cyrorel.news.bean.UserInfo;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.HttpRequestHelper;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Raw JSON of the home screen responses (section pages, ranks, banners, hot list), kept in memory
 * and written to preferences by flushToPreferences. The hot list goes under
 * NewsRepository.HOT_LIST_KEY.
 */
public class HomeCacheManager {
    private static final String TAG = "HomeCacheManager";
    /**
     * One preference entry holds the whole map as a single JSON object.
     */
    private static final String PREF_KEY = "home_cache";
    private static final String SELECT_OTHERS_NEWS_URL = "https://news.example/app-mobile/mobile/news/selectOthersNews";

    private static HomeCacheManager instance;

    private final Context context;
    private final Gson gson = new Gson();
    private final Map<String, String> cache = new HashMap<>();
    private String hotList;

    /**
     * Needs MyApp.onCreate to have run, because it reads MyApp.getInstance(). It is synchronized
     * so that concurrent first calls build only one instance.
     */
    public static synchronized HomeCacheManager getInstance() {
        // One per application object: a new one (a new process, or a new test under a host) must
        // not read the account or tabs through the old one's preferences.
        if (instance == null || instance.context != MyApp.getInstance().getApplicationContext()) {
            instance = new HomeCacheManager(MyApp.getInstance());
        }
        return instance;
    }

    private HomeCacheManager(Context context) {
        // Stored as the application context because getInstance compares against that. Storing any
        // other context would rebuild the instance on every call.
        this.context = context.getApplicationContext();
        String saved = PreferenceUtils.getString(this.context, PREF_KEY, "");
        // Missing or empty saved text leaves the map empty, and a parse result of null is skipped
        // the same way.
        if (!TextUtils.isEmpty(saved)) {
            Map<String, String> entries = gson.fromJson(saved, new TypeToken<HashMap<String, String>>() {}.getType());
            if (entries != null) {
                cache.putAll(entries);
            }
        }
        // A default is used when nothing was saved, so getHotList does not start out null.
        hotList = PreferenceUtils.getString(this.context, NewsRepository.HOT_LIST_KEY, "");
    }

    /**
     * Label and page both go into the key: ("Local", 2) gives "home_Local_2". Readers must pass
     * the tab's label name, because prefetchTopTabs stores under getLableName, not under the
     * section code.
     */
    private static String homeKey(String sectionLabel, int page) {
        return "home_" + sectionLabel + "_" + page;
    }

    /**
     * Type 3, page 1 gives "rank_3_1". The prefixes keep rank, banner and home entries apart in
     * the shared map.
     */
    private static String rankKey(int type, int page) {
        return "rank_" + type + "_" + page;
    }

    private static String bannerKey(int type) {
        return "banner_" + type;
    }

    /**
     * A fresh copy parsed from the cached JSON, or null when the page is not cached.
     */
    public SelectOthersNewsApi getSelectOthersNews(String sectionLabel, int page) {
        String json = cache.get(homeKey(sectionLabel, page));
        // An empty stored value counts as not cached, the same as a missing key.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Parsed again on every call, so changing the returned object leaves the cache as it was;
        // store changes with putSelectOthersNews.
        return gson.fromJson(json, SelectOthersNewsApi.class);
    }

    public void putSelectOthersNews(String sectionLabel, int page, SelectOthersNewsApi news) {
        // Shares its key with saveHome, so whichever of the two ran last decides what
        // getSelectOthersNews parses.
        cache.put(homeKey(sectionLabel, page), gson.toJson(news));
    }

    /**
     * Raw selectOthersNews response; getSelectOthersNews reads it back parsed.
     */
    public void saveHome(String sectionLabel, int page, String json) {
        cache.put(homeKey(sectionLabel, page), json);
    }

    public String getRank(int type, int page) {
        return cache.get(rankKey(type, page));
    }

    public void saveRank(int type, int page, String json) {
        cache.put(rankKey(type, page), json);
    }

    public String getBanner(int type) {
        return cache.get(bannerKey(type));
    }

    public void saveBanner(int type, String json) {
        cache.put(bannerKey(type), json);
    }

    public String getHotList() {
        return hotList;
    }

    public void saveHotList(String json) {
        hotList = json;
    }

    public void flushToPreferences() {
        // Serializes the whole map again on every call.
        PreferenceUtils.putString(context, PREF_KEY, gson.toJson(cache));
        PreferenceUtils.putString(context, NewsRepository.HOT_LIST_KEY, hotList);
    }

    /**
     * Requests page 1 of every cached news tab for the signed-in user and keeps each successful
     * answer as that tab's first page.
     */
    public void prefetchTopTabs() {
        // Without a stored account or a cached tab list there is no user id or section code to
        // send, so nothing is requested.
        UserInfo account = AccountStore.getAccount(context);
        List<NewsTabItem> tabs = NewsTabCache.getTabList(context);
        if (account == null || tabs == null) {
            return;
        }
        // Sends one request per tab, all queued without waiting on each other. Each callback
        // captures its own final tab, so each answer lands under that tab's label.
        for (final NewsTabItem tab : tabs) {
            Map<String, String> params = new HashMap<>();
            params.put("sectionCode", tab.getCode());
            params.put("page", "1");
            params.put("userId", account.getUserId());
            HttpRequestHelper.get(TAG, SELECT_OTHERS_NEWS_URL, params, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Answers that ApiUrls.isSuccess rejects are dropped, and any older page 1
                    // text stays in place.
                    if (ApiUrls.isSuccess(response)) {
                        saveHome(tab.getLableName(), 1, response.toString());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed request is only logged, and the cached page stays as it was.
                    LogUtil.log(TAG, "prefetch " + tab.getLableName() + ": " + error);
                }
            });
        }
    }

    public void cancelRequests() {
        // Cancels what HttpRequestHelper queued under this TAG, including unfinished prefetches.
        HttpRequestHelper.cancel(TAG);
    }
}
