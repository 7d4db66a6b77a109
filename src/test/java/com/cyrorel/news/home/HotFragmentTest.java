/*
 * Drives the home screen's hot ranking tab against an in-process news server. It checks what the
 * ranking list shows and how a tap hands the whole ranking to the news pager. Each case starts a
 * fresh server and clears the stored account, so sign-in state never carries over between cases.
 * The first case reads the seeded ranking from server.store.hotList and follows it into the pager
 * up to its end. The second lengthens the ranking, takes the server down during a page-2 request,
 * and checks that the request is made again once the server is back.
 */
package com.cyrorel.news.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.state.NewsLoadMoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {

    /**
     * Replaced inside a test whenever a case stops and restarts the server, so later steps always
     * use the running instance.
     */
    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hotRankingOpensTheNewsPagerAndEndsAtTheLastPage() {
        HomeActivity home = Host.openHome("13800007401");
        home.findViewById(R.id.home_tab_hot).performClick();
        Host.settle(100);
        // The fragment is looked up only after the tab click and a short settle, because that
        // click is what shows it.
        HotFragment hot = Host.fragmentOfType(home, HotFragment.class);
        RecyclerView list = hot.getView().findViewById(android.R.id.list);
        List<String> ids = server.store.hotList;
        // Waits for one row per ranked id, so the holders for positions 0 and 3 below exist and
        // are bound.
        Host.waitForRows(list, ids.size());

        // Ranks 1 to 3 get a medal, the rest a number.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_num).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_num).getVisibility());
        assertEquals(server.store.news.get(ids.get(0)).title, Host.textOf(first, R.id.tv_title));
        View fourth = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.GONE, fourth.findViewById(R.id.iv_num).getVisibility());
        // Adapter position 3 is the fourth rank, so its number text is one more than the position.
        assertEquals("4", Host.textOf(fourth, R.id.tv_num));
        assertEquals(server.store.news.get(ids.get(3)).title, Host.textOf(fourth, R.id.tv_title));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity pager = Host.next(home);
        Intent intent = pager.getIntent();
        assertEquals(ids, intent.getStringArrayListExtra(HotNewsActivity.EXTRA_NEWS_ID_LIST));
        // The current-item extra is the tapped adapter position, 1. The id list is the whole
        // ranking in order, not just the visible rows.
        assertEquals(1, intent.getIntExtra(HotNewsActivity.EXTRA_NEWS_ID_CURRENT, -1));

        // Three pages before the end the pager asks the ranking for its next page: there is none.
        final ViewPager pages = pager.findViewById(R.id.container);
        // With a ranking of 20 ids, this selects index 17, three before the end, which is where
        // the pager asks for more.
        pages.setCurrentItem(ids.size() - 3);
        Host.waitUntil("the end of the ranking", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the empty reply, neither the pager nor the ranking list has grown; both still hold
        // exactly one entry per ranked id.
        assertEquals(ids.size(), pages.getAdapter().getCount());
        assertEquals(ids.size(), list.getAdapter().getItemCount());
    }

    /** The ranking holds every published news item, so it runs to three pages. */
    private void longerRanking() {
        // Changes hotList under the store's lock, the same lock the tests take before reading
        // server state.
        synchronized (server.store) {
            for (backend.Store.News news : server.store.news.values()) {
                // Only status-3 items not already ranked are appended after the seeded ids, so the
                // seeded order stays first and no id is added twice.
                if (news.status == 3 && !server.store.hotList.contains(news.id)) {
                    server.store.hotList.add(news.id);
                }
            }
        }
    }

    @Test
    public void aRankingPageThatFailedIsAskedForAgain() {
        longerRanking();
        HomeActivity home = Host.openHome("13800007402");
        home.findViewById(R.id.home_tab_hot).performClick();
        Host.settle(100);
        HotFragment hot = Host.fragmentOfType(home, HotFragment.class);
        RecyclerView list = hot.getView().findViewById(android.R.id.list);
        // Twenty rows is the first page; longerRanking is what makes a second page exist.
        Host.waitForRows(list, 20);

        // The news screen asks for page 2 while the network is down, and again once it is back.
        server.stop();
        // The event is tagged with this fragment's hashCode, so the request targets this
        // fragment's ranking.
        EventBus.getDefault().post(new NewsLoadMoreEvent(hot.hashCode()));
        Host.settle(1500);
        // A fresh server starts from the seeded store, so the ranking is lengthened again before
        // the repeated request.
        server = NewsServer.start();
        longerRanking();
        EventBus.getDefault().post(new NewsLoadMoreEvent(hot.hashCode()));
        // Forty rows shows that page 2 was fetched after the failed attempt.
        Host.waitForRows(list, 40);
        // The next case starts from the seeded ranking.
        server.stop();
        server = NewsServer.start();
    }
}
