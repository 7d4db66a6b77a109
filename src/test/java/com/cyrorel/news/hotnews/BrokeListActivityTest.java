/*
 * Drives the brokes screens under Robolectric against the in-process NewsServer, using the Host
 * helpers. setUp starts the server and clears any saved account, so each test signs in afresh with
 * its own phone number. One test reads the broke rows on the hot news detail page, follows them to
 * payment or to the detail screen, and then opens the tabbed broke list. The other stops the
 * server partway through the list to check that a failed load-more is asked again for the same
 * page.
 */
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
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 2;
            }
        });
        // Measuring and laying out by hand gives the RecyclerView real bounds, so
        // findViewHolderForAdapterPosition returns holders for rows 0 and 1 instead of null.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list[0].layout(0, 0, 1080, list[0].getMeasuredHeight());
        assertEquals("[[独家]内部消息, 2.00]", Host.texts(list[0].findViewHolderForAdapterPosition(0).itemView).toString());
        assertEquals("[[现场]现场照片]", Host.texts(list[0].findViewHolderForAdapterPosition(1).itemView).toString());
        // The first row shows a price, and its click starts BrokePayActivity with broke 40002 as
        // an extra. getNextStartedActivity consumes that intent, which is why the later call sees
        // the second row's start.
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pay = shadowOf(hot).getNextStartedActivity();
        assertEquals(BrokePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("40002", pay.getStringExtra("EXTRA_BROKE_PAY_ID"));
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(BrokeDetailActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());

        hot.findViewById(R.id.ll_more_brokes).performClick();
        Activity tabs = Host.next(hot);
        assertEquals(BrokeListActivity.class, tabs.getClass());
        java.util.List<String> texts = Host.texts(tabs.getWindow().getDecorView());
        // The first four texts of the window must come in exactly this order; the whole list is
        // the failure message.
        assertTrue(texts.toString(), texts.subList(0, 4).equals(java.util.Arrays.asList("爆料", "最新", "最热", "最值")));
        long views;
        // The store is read under its lock, like every store access in these tests. Taking the
        // view count from it rather than from a constant keeps the assertion matching whatever
        // count the server holds.
        synchronized (NewsServer.start().store) {
            views = NewsServer.start().store.brokes.get("40002").viewCount;
        }
        assertTrue(texts.toString(), texts.contains(views + " 阅读") && texts.contains("[现场]现场照片"));
    }

    /** A load-more that fails (the server is gone) is asked again for the same page, so no brokes are skipped. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        Host.signIn("13800000902");
        postBrokes("20010", 25);
        Activity tabs = Host.start(new Intent(RuntimeEnvironment.getApplication(), BrokeListActivity.class)
                .putExtra(BrokeListActivity.NEWS_ID_EXTRA, "20010"));
        RecyclerView list = (RecyclerView) Host.fragmentOfType((android.support.v4.app.FragmentActivity) tabs, BrokeListFragment.class)
                .getView().findViewById(R.id.broke_list_view);
        Host.waitForRows(list, 20);
        // With the server stopped, scrolling far past the end asks for the next page and fails.
        // The settle gives that failed request time, and afterwards the list must still hold its
        // 20 rows.
        NewsServer.start().stop();
        list.scrollBy(0, 100000);
        Host.settle(2000);
        assertEquals(20, list.getAdapter().getItemCount());
        // With the server running again and the brokes posted, scrolling up and back to the end
        // makes the list ask once more; reaching 25 rows shows the retry was answered and
        // appended.
        postBrokes("20010", 25);
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        Host.waitForRows(list, 25);
    }

    /** Posts this many free brokes on the news item as a seeded user (the server is started, with its seed, if it was stopped). */
    private static void postBrokes(String newsId, int count) throws Exception {
        // Called before the posts so that a server stopped by the test is running again; each
        // broke's text carries its number, counting from 1.
        NewsServer.start();
        for (int i = 1; i <= count; i++) {
            Host.postBroke("10005", newsId, "", "第" + i + "条爆料");
        }
    }
}
