package com.cyrorel.news.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unread flags of the message categories and the push alias state, kept in the "push_status"
 * preferences.
 */
public class UnreadStatus {
    private static final String PREFS_NAME = "push_status";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_ALIAS_SET = "alias_set";
    private static final String KEY_UNREAD_PREFIX = "unread_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Binds the push alias (the user id) to this device.
     */
    public static void setAlias(Context context, String alias) {
        prefs(context).edit()
                .putString(KEY_ALIAS, alias)
                .putBoolean(KEY_ALIAS_SET, true)
                .apply();
    }

    /**
     * Forgets the bound alias, so the next setAlias binds again (after a new login).
     */
    public static void resetAliasState(Context context) {
        prefs(context).edit()
                .remove(KEY_ALIAS)
                .remove(KEY_ALIAS_SET)
                .apply();
    }

    private static boolean isUnread(Context context, PushCategory category) {
        return prefs(context).getBoolean(KEY_UNREAD_PREFIX + category.getCode(), false);
    }

    private static void setUnread(Context context, PushCategory category, boolean unread) {
        prefs(context).edit().putBoolean(KEY_UNREAD_PREFIX + category.getCode(), unread).apply();
    }

    public static boolean isFundsUnread(Context context) {
        return isUnread(context, PushCategory.FUNDS_DYNAMIC);
    }

    public static void setFundsUnread(Context context, boolean unread) {
        setUnread(context, PushCategory.FUNDS_DYNAMIC, unread);
    }

    public static boolean isPlatformDynamicUnread(Context context) {
        return isUnread(context, PushCategory.PLATFORM_DYNAMIC);
    }

    public static void setPlatformDynamicUnread(Context context, boolean unread) {
        setUnread(context, PushCategory.PLATFORM_DYNAMIC, unread);
    }

    public static boolean isSystemNoticeUnread(Context context) {
        return isUnread(context, PushCategory.SYSTEM_NOTICE);
    }

    public static void setSystemNoticeUnread(Context context, boolean unread) {
        setUnread(context, PushCategory.SYSTEM_NOTICE, unread);
    }
}
