/*
 * Checks how HotNewsActivity builds its ViewPager of news pages from whatever starts it: the
 * signed-in hot list, a row of the home news list, a single news id, or an id list with a start
 * index. Each test signs in with its own phone number against the server started in setUp.
 * waitPages waits until the pager adapter holds an expected count. The home-list test also shows
 * that paging near the pager's end loads the next page of the list that opened it, and both grow
 * together.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.home.HomeActivity;
import com.cyrorel.news.home.NewsListAdapter;
import com.cyrorel.news.home.NewsListFragment;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotNewsActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * The count must equal pages exactly, so a pager that overshoots keeps the wait going rather
     * than passing.
     */
    private static void waitPages(final ViewPager pager, final int pages) {
        Host.waitUntil(pages + " pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == pages;
            }
        });
    }

    @Test
    public void hotListGivesOnePagePerNewsAndLeadsHome() {
        Activity hot = Host.signIn("13800007501");
        ViewPager pager = hot.findViewById(R.id.container);
        // Signing in lands on the hot news screen, whose pager holds one page per entry of the
        // server's hot list.
        waitPages(pager, server.store.hotList.size());
        assertEquals(View.VISIBLE, hot.findViewById(R.id.hotnews_title_home).getVisibility());
        assertEquals(View.VISIBLE, hot.findViewById(R.id.tv_title).getVisibility());

        hot.findViewById(R.id.hotnews_title_home).performClick();
        assertEquals(HomeActivity.class, Host.next(hot).getClass());
        // The home button starts HomeActivity and also finishes the hot news screen.
        assertTrue(hot.isFinishing());
    }

    @Test
    public void newsListPagerAppendsTheListsNextPageUntilItEnds() {
        HomeActivity home = Host.openHome("13800007502");
        NewsListFragment section = Host.fragmentOfType(home, NewsListFragment.class);
        RecyclerView list = section.getView().findViewById(android.R.id.list);
        Host.waitForRows(list, 20);
        List<String> firstPage = ((NewsListAdapter) list.getAdapter()).getNewsIds();

        // Scrolling to row 15 and settling lets the list lay that row out, so its holder exists to
        // be clicked.
        list.scrollToPosition(15);
        Host.settle(0);
        list.findViewHolderForAdapterPosition(15).itemView.performClick();
        Activity news = Host.next(home);
        // Opened from the home list, the pager hides the home button, starts at the clicked row
        // and holds the list's 20 loaded rows as pages.
        assertEquals(View.GONE, news.findViewById(R.id.hotnews_title_home).getVisibility());
        ViewPager pager = news.findViewById(R.id.container);
        assertEquals(15, pager.getCurrentItem());
        assertEquals(20, pager.getAdapter().getCount());

        // Three pages before the end the list that opened the pager loads its next page.
        pager.setCurrentItem(16);
        // Stepping one page at a time mirrors swiping; at page 17 only three of the 20 pages
        // remain, which sets off the load that brings both counts to 25.
        pager.setCurrentItem(17);
        waitPages(pager, 25);
        Host.waitForRows(list, 25);
        // The first 20 ids are unchanged, so the new page was appended rather than replacing the
        // list.
        assertEquals(firstPage, ((NewsListAdapter) list.getAdapter()).getNewsIds().subList(0, 20));

        // Near the new end it asks again; the section has nothing more.
        pager.setCurrentItem(22);
        // Page 22 is again three from the end; after a second of settling both counts stay at 25
        // because the section returns nothing more.
        Host.settle(1000);
        assertEquals(25, pager.getAdapter().getCount());
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void extrasChooseThePages() {
        Host.signIn("13800007503");
        Intent single = new Intent(RuntimeEnvironment.getApplication(), HotNewsActivity.class);
        single.putExtra(HotNewsActivity.EXTRA_SINGLE_NEWS_ID, "20005");
        Activity one = Host.start(single);
        Host.settle(300);
        assertEquals(1, ((ViewPager) one.findViewById(R.id.container)).getAdapter().getCount());
        // A single-news page hides both the home button and the title.
        assertEquals(View.GONE, one.findViewById(R.id.hotnews_title_home).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.tv_title).getVisibility());

        // A start index past the list is kept inside it.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), HotNewsActivity.class);
        list.putStringArrayListExtra(HotNewsActivity.EXTRA_NEWS_ID_LIST, new ArrayList<>(Arrays.asList("20001", "20002", "20003")));
        list.putExtra(HotNewsActivity.EXTRA_NEWS_ID_CURRENT, 7);
        Activity three = Host.start(list);
        ViewPager pager = three.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        // With three ids, start index 7 ends on the last page, index 2.
        assertEquals(2, pager.getCurrentItem());
    }
}
