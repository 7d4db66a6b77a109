package com.cyrorel.news.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrorel.news.state.NewPushReceivedEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands on the push service's custom messages: the thousands block of the message's type code is
 * its PushCategory, whose unread flag is set where it has one, and then the screens that show the
 * dots are told to redraw them.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        String category;
        try {
            category = String.valueOf(new JSONObject(intent.getStringExtra(EXTRA)).optInt("type") / 1000 * 1000);
        } catch (JSONException e) {
            return;
        }
        if (PushCategory.FUNDS_DYNAMIC.getCode().equals(category)) {
            UnreadStatus.setFundsUnread(context, true);
        } else if (PushCategory.PLATFORM_DYNAMIC.getCode().equals(category)) {
            UnreadStatus.setPlatformDynamicUnread(context, true);
        } else if (PushCategory.SYSTEM_NOTICE.getCode().equals(category)) {
            UnreadStatus.setSystemNoticeUnread(context, true);
        }
        EventBus.getDefault().post(new NewPushReceivedEvent());
    }
}
