/*
 * Shows three message categories as tappable rows, each opening its own list screen. Each row has
 * a red dot that is visible only while UnreadStatus reports that category unread. The dots are
 * refreshed when the screen starts, and again on every NewPushReceivedEvent delivered on the main
 * thread while the activity is registered with EventBus between onStart and onStop.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.push.UnreadStatus;
import com.cyrorel.news.state.NewPushReceivedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMessageActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * These dot views are looked up once in onCreate, and updateRedPoints then toggles them.
     */
    private View foundRedPoint;
    private View platformRedPoint;
    private View systemRedPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);

        findViewById(R.id.rl_zjdt).setOnClickListener(this);
        findViewById(R.id.rl_system).setOnClickListener(this);
        findViewById(R.id.rl_pthd).setOnClickListener(this);

        foundRedPoint = findViewById(R.id.found_red_point);
        platformRedPoint = findViewById(R.id.platform_red_point);
        systemRedPoint = findViewById(R.id.system_red_point);
    }

    /**
     * Each dot is VISIBLE when its flag is set and GONE otherwise, so a hidden dot takes no layout
     * space.
     */
    private void updateRedPoints() {
        if (UnreadStatus.isFundsUnread(context)) {
            foundRedPoint.setVisibility(View.VISIBLE);
        } else {
            foundRedPoint.setVisibility(View.GONE);
        }

        if (UnreadStatus.isPlatformDynamicUnread(context)) {
            platformRedPoint.setVisibility(View.VISIBLE);
        } else {
            platformRedPoint.setVisibility(View.GONE);
        }

        if (UnreadStatus.isSystemNoticeUnread(context)) {
            systemRedPoint.setVisibility(View.VISIBLE);
        } else {
            systemRedPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration here pairs with unregistration in onStop, so events only reach a started
        // screen; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);

        // Flags can change while a category screen is in front, for example PthdActivity clears
        // the platform flag on pause, so the dots are re-read on every start.
        updateRedPoints();
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on rows with other ids fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rl_zjdt:
                gotoFoundDynamic();
                break;
            case R.id.rl_pthd:
                gotoPlatformActivity();
                break;
            case R.id.rl_system:
                gotoSystemNotification();
                break;
        }
    }

    private void gotoPlatformActivity() {
        Intent intent = new Intent(this, PthdActivity.class);
        startActivity(intent);
    }

    private void gotoFoundDynamic() {

        Intent intent = new Intent(this, CapitalChangesActivity.class);
        startActivity(intent);
    }

    private void gotoSystemNotification() {
        Intent intent = new Intent(this, SystemNotificationActivity.class);
        startActivity(intent);
    }

    /**
     * MAIN delivery runs this on the UI thread, so the dot views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPushReceivedEvent(NewPushReceivedEvent event) {

        updateRedPoints();
    }
}
