/*
 * Keeps the logged-in user's info both in a static in-memory cache and as Gson JSON in preferences
 * under the key account. Reads load the preference only while the cache is empty, so after the
 * first successful read the in-memory object is returned. Writes update both places, and clearing
 * removes both.
 */
package com.cyrorel.news.login;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyrorel.news.bean.UserInfo;
import com.cyrorel.news.util.PreferenceUtils;

public class AccountStore {

    /**
     * Shared by every caller in the process; null means nothing has been loaded yet or no account
     * exists.
     */
    private static UserInfo cachedAccount = null;

    /**
     * 保存账户
     */
    public static void saveAccount(Context context, UserInfo userInfo) {
        // A null user is ignored and leaves any stored account unchanged; clearAccount is the way
        // to remove one.
        if (userInfo != null) {
            cachedAccount = userInfo;

            Gson jsonParser = new Gson();
            PreferenceUtils.putString(context, "account", jsonParser.toJson(userInfo));
        }
    }

    /**
     * 获取账户
     */
    public static UserInfo getAccount(Context context) {
        // Returns null when nothing is stored or the stored string is empty.
        if (cachedAccount == null) {
            String json = PreferenceUtils.getString(context, "account");
            if (!TextUtils.isEmpty(json)) {
                Gson jsonParser = new Gson();
                cachedAccount = jsonParser.fromJson(json, UserInfo.class);
            }
        }
        return cachedAccount;
    }

    public static boolean hasAccount(Context context) {
        return getAccount(context) != null;
    }

    /**
     * 重新保存当前账户
     */
    public static void refreshAccount(Context context) {
        // Writes the cached object back to preferences after its fields were changed in place, and
        // does nothing when no account is cached.
        if (cachedAccount != null) {
            Gson jsonParser = new Gson();
            PreferenceUtils.putString(context, "account", jsonParser.toJson(cachedAccount));
        }
    }

    /**
     * 删除账户
     */
    public static void clearAccount(Context context) {
        PreferenceUtils.remove(context, "account");
        cachedAccount = null;
    }
}
