/*
 * Keeps the news tab list in a static field, backed by a preference entry that holds it as JSON.
 * getTabItems and getTabList load from the preference only while the field is null, and an empty
 * stored string leaves it null. setTabItems changes memory only until persistTabItems writes it
 * out, while saveTabItems does both. updateFromJson turns a server section list into tabs,
 * replaces the field only when at least one section came back, then writes whatever the field
 * holds.
 */
package com.cyrorel.news.home;

import android.content.Context;
import android.text.TextUtils;

import com.cyrorel.news.bean.DefaultSectionApi2;
import com.cyrorel.news.bean.NewsTabItem;
import com.cyrorel.news.bean.NewsTabItems;
import com.cyrorel.news.util.PreferenceUtils;

import java.util.List;

import org.json.JSONObject;

public class NewsTabCache {
    private static NewsTabItems tabItems;

    /**
     * 加载标签数据
     */
    private static void loadTabItems(Context context) {
        // Once the field is set, later changes to the preference made elsewhere are not read back.
        if (tabItems == null) {
            final String configString = PreferenceUtils.getString(context, "news_tab_items", "");
            if(TextUtils.isEmpty(configString)){
                tabItems = null;
            }else{
                tabItems = new com.google.gson.Gson().fromJson(configString, NewsTabItems.class);
            }
        }
    }

    public static NewsTabItems getTabItems(Context context) {
        loadTabItems(context);
        return tabItems;
    }

    public static void setTabItems(NewsTabItems items) {
        tabItems = items;
    }

    /**
     * 缓存标签数据
     */
    public static void persistTabItems(Context context) {
        PreferenceUtils.putString(context, "news_tab_items", new com.google.gson.Gson().toJson(tabItems));
    }

    public static List<NewsTabItem> getTabList(Context context) {
        loadTabItems(context);
        // Returns null when nothing is stored and no items have been set.
        return tabItems == null ? null : tabItems.getItems();
    }

    public static void saveTabItems(Context context, NewsTabItems items) {
        tabItems = items;
        PreferenceUtils.putString(context, "news_tab_items", new com.google.gson.Gson().toJson(tabItems));
    }

    public static void updateFromJson(Context context, JSONObject body) {
        DefaultSectionApi2 defaultSectionApi2 = new com.google.gson.Gson().fromJson(body.toString(), DefaultSectionApi2.class);
        NewsTabItems items = new NewsTabItems();
        List<DefaultSectionApi2.ObjectBean.ListBean> sections = defaultSectionApi2.getObject().getList();
        for (DefaultSectionApi2.ObjectBean.ListBean bean : sections) {
            NewsTabItem item = new NewsTabItem();
            item.setCode(bean.getCode());
            item.setLableName(bean.getLableName());
            items.getItems().add(item);
        }

        // An empty section list keeps the previous tabs, and those are written back unchanged.
        if (items.getItems().size() != 0) {
            tabItems = items;
        }
        persistTabItems(context);
    }

    public static String toJson() {
        return new com.google.gson.Gson().toJson(tabItems.getItems());
    }
}
