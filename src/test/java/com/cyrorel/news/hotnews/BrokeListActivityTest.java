package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.pay.BrokePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokeListActivityTest {

    @Before
    public void setUp() {
        NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void brokesOfNewsOnDetailAndInTabs() {
        final Activity hot = Host.signIn("13800000901");
        final RecyclerView[] list = new RecyclerView[1];
        Host.waitUntil("brokes on the detail page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (RecyclerView) hot.findViewById(R.id.broke_list_view);
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2;
            }
        });
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list[0].layout(0, 0, 1080, list[0].getMeasuredHeight());
        System.out.println("ROW0 " + Host.texts(list[0].findViewHolderForAdapterPosition(0).itemView));
        System.out.println("ROW1 " + Host.texts(list[0].findViewHolderForAdapterPosition(1).itemView));
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(hot).getNextStartedActivity();
        System.out.println("NEXT " + next);
        hot.findViewById(R.id.ll_more_brokes).performClick();
        Activity tabs = Host.next(hot);
        System.out.println("TABS " + Host.texts(tabs.getWindow().getDecorView()));
    }
}
