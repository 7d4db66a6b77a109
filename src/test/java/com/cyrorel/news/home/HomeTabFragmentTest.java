/*
 * Covers the news sections in the home tab's pager. Each title in the magic indicator maps to a
 * section fragment whose RecyclerView pages news from the backend 20 rows at a time. Scrolling to
 * the end, or posting a NewsLoadMoreEvent, asks for the next page, and pull to refresh starts
 * again from page 1. The cases reach into the running NewsServer's store under its lock to count,
 * move or inspect news and shields, and some stop and restart the server to force network
 * failures.
 */
package com.cyrorel.news.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.SelectOthersNewsApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.state.NewsLoadMoreEvent;
import com.cyrorel.news.star.StarInfoActivity;
import com.cyrorel.news.star.StartListActivity;
import com.cyrorel.news.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentTest {

    /**
     * Section labels in the order the seeded server gives them; pager titles are compared against
     * this list.
     */
    private static final List<String> SECTIONS = Arrays.asList("热点", "明星", "范儿", "身边", "科技", "娱乐", "体育");

    /**
     * Reassigned whenever a case restarts the server, so the helpers always read the store of the
     * instance now running.
     */
    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    private static List<String> titles(Activity home) {
        return Host.pagerTitles(home.findViewById(R.id.magic_indicator));
    }

    /**
     * Clicks the title at index in the indicator, which switches the pager to that section, then
     * lets the page change settle.
     */
    private static void clickTitle(Activity home, int index) {
        Host.pagerTitleViews(home.findViewById(R.id.magic_indicator)).get(index).performClick();
        Host.settle(100);
    }

    /**
     * Runs the refresh as a swipe would, without a gesture: the spinner is turned on and the
     * listener held in SwipeRefreshLayout's private mListener field is called directly. The
     * reflection ties this helper to that field's name inside the support library.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Counts the news in section code with status 3, holding the store's lock as every store
     * access in this class does. The seed has 25 of these in 0000004.
     */
    private int publishedIn(String code) {
        synchronized (server.store) {
            int n = 0;
            for (backend.Store.News news : server.store.news.values()) {
                if (news.status == 3 && news.sectionCode.equals(code)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The server holds the news of one section in another, as if they had been published there. */
    private void moveNews(String from, String to) {
        // The store is locked for the whole pass, so the map is not rewritten while other code
        // reads it.
        synchronized (server.store) {
            for (backend.Store.News news : server.store.news.values()) {
                if (news.sectionCode.equals(from)) {
                    news.sectionCode = to;
                }
            }
        }
    }

    /**
     * On the section page of tab {@code tab}, once hot news is moved into its section {@code code}: a page asked for
     * by the news screen and overtaken by a pull to refresh is not shown; a page that failed on the network is asked
     * for again.
     */
    private void pagesStayInOrder(String phone, int tab, Class<? extends Fragment> type, String code)
            throws Exception {
        // Moves in at least the 25 hot stories, which is more than one 20-row page, so a page 2
        // exists to be asked for.
        moveNews("0000004", code);
        int total = publishedIn(code);
        HomeActivity home = Host.openHome(phone);
        clickTitle(home, tab);
        Fragment section = Host.fragmentOfType(home, type);
        RecyclerView list = section.getView().findViewById(android.R.id.list);
        Host.waitForRows(list, 20);
        // This id marks page 1. If the late page 2 were applied after the refresh, either this
        // first row or the count would change.
        String first = ((NewsListAdapter) list.getAdapter()).getNewsIds().get(0);
        Host.settle(1000);
        // The event carries the fragment's hashCode, which is how this section is picked as the
        // one to load more.
        EventBus.getDefault().post(new NewsLoadMoreEvent(section.hashCode()));
        // Page 2's answer waits on the main thread while the user pulls to refresh; the list keeps a first page all along.
        Thread.sleep(1500);
        pullToRefresh((SwipeRefreshLayout) section.getView().findViewById(R.id.mSwipeRefreshLayout));
        // Runs queued main-thread tasks one at a time, at most 1000. After each task it checks
        // that the list holds exactly one page while the stale page 2 and the refresh answer
        // arrive.
        for (int i = 0; i < 1000 && !shadowOf(getMainLooper()).isIdle(); i++) {
            shadowOf(getMainLooper()).runOneTask();
            assertEquals(20, list.getAdapter().getItemCount());
        }
        Host.settle(1000);
        assertEquals(first, ((NewsListAdapter) list.getAdapter()).getNewsIds().get(0));
        assertEquals(20, list.getAdapter().getItemCount());

        // With the server down, this load-more fails. The next event must ask for that page again
        // rather than skip it.
        server.stop();
        EventBus.getDefault().post(new NewsLoadMoreEvent(section.hashCode()));
        Host.settle(1500);
        // A fresh server starts from the seed, so the news has to be moved again before the
        // retried page can come from this section.
        server = NewsServer.start();
        moveNews("0000004", code);
        EventBus.getDefault().post(new NewsLoadMoreEvent(section.hashCode()));
        // Reaching the full total shows that the page which failed was requested again.
        Host.waitForRows(list, total);
        // The next case starts from the seeded news.
        server.stop();
        server = NewsServer.start();
    }

    @Test
    public void sectionFeedLoadsMoreToItsEndAndRefreshes() throws Exception {
        HomeActivity home = Host.openHome("13800007201");
        assertEquals(SECTIONS, titles(home));
        NewsListFragment hot = Host.fragmentOfType(home, NewsListFragment.class);
        assertEquals("热点", hot.getSectionLabel());
        RecyclerView list = hot.getView().findViewById(android.R.id.list);
        Host.waitForRows(list, 20);
        // 25 published hot stories make a full first page of 20 and a last page of 5.
        assertEquals(25, publishedIn("0000004"));

        // Scrolling to the end of a full page asks for page 2, which is the last (5 rows).
        list.scrollBy(0, 100000);
        Host.waitForRows(list, 25);
        // The set is as large as the list, so page 2 repeated no row from page 1.
        assertEquals(25, new HashSet<>(((NewsListAdapter) list.getAdapter()).getNewsIds()).size());
        // Scrolling back up and down to the end after the last page loads nothing more, so the
        // count holds at 25.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        Host.settle(500);
        assertEquals(25, list.getAdapter().getItemCount());

        // Pull to refresh starts again from page 1.
        pullToRefresh((SwipeRefreshLayout) hot.getView().findViewById(R.id.mSwipeRefreshLayout));
        Host.waitForRows(list, 20);
        // The spinner is cleared once page 1 is back.
        assertFalse(((SwipeRefreshLayout) hot.getView().findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        // The first row shows the store's title for its own id, so rows are bound to the right
        // story.
        assertEquals(server.store.news.get(((NewsListAdapter) list.getAdapter()).getNewsIds().get(0)).title, title.getText().toString());

        // A row reused for an item without a summary shows none.
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        NewsListAdapter.NewsViewHolder row = (NewsListAdapter.NewsViewHolder) list.findViewHolderForAdapterPosition(0);
        assertFalse(Host.textOf(row.itemView, R.id.content).isEmpty());
        // The JSON has no summary field, so binding it to a row that showed a summary must clear
        // the content text.
        adapter.setItems(Collections.singletonList(new com.google.gson.Gson().fromJson("{\"id\":\"x\",\"code\":\"0000004\",\"title\":\"t\"}", SelectOthersNewsApi.ObjectBean.class)));
        adapter.onBindViewHolder(row, 0);
        assertEquals("", Host.textOf(row.itemView, R.id.content));
    }

    @Test
    public void aSectionPageThatFailedIsAskedForAgain() {
        // Pages of 20 over the 25 hot stories: one full page is loaded before the failure, and the
        // rest should arrive after it.
        HomeActivity home = Host.openHome("13800007205");
        RecyclerView list = Host.fragmentOfType(home, NewsListFragment.class).getView().findViewById(android.R.id.list);
        Host.waitForRows(list, 20);
        server = Host.loadMoreAfterAFailure(list, 20, 25);
    }

    @Test
    public void starSectionPagesStayInOrder() throws Exception {
        // Tab 1 is 明星, whose section code 0000001 receives the hot news.
        pagesStayInOrder("13800007206", 1, NewsStarFragment.class, "0000001");
    }

    @Test
    public void fanSectionPagesStayInOrder() throws Exception {
        // Tab 2 is 范儿, section 0000002.
        pagesStayInOrder("13800007207", 2, NewsFanFragment.class, "0000002");
    }

    @Test
    public void starAndFanSectionsShowRankStripsAndBanner() {
        HomeActivity home = Host.openHome("13800007202");
        clickTitle(home, 1);
        NewsStarFragment star = Host.fragmentOfType(home, NewsStarFragment.class);
        RecyclerView stars = star.getView().findViewById(R.id.star_list);
        Host.waitForRows(stars, 3);
        // The list waits for every published 0000001 story, which is fewer than a full page.
        Host.waitForRows((RecyclerView) star.getView().findViewById(android.R.id.list), publishedIn("0000001"));
        // Measuring and laying out the strip by hand gives its rows bounds, so the first row's
        // view holder exists to be clicked.
        stars.measure(0, 0);
        stars.layout(0, 0, 1000, 300);
        stars.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(StarInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The click opens the profile of a user the store marks as a star.
        assertTrue(server.store.users.get(profile.getStringExtra("value_user_id")).star);
        star.getView().findViewById(R.id.iv_rank).performClick();
        // The rank icon opens the list with type 2 from the star page; the fan page below uses
        // type 1.
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra(StartListActivity.EXTRA_ARG_TYPE, 0));

        clickTitle(home, 2);
        NewsFanFragment fan = Host.fragmentOfType(home, NewsFanFragment.class);
        RecyclerView fans = fan.getView().findViewById(R.id.star_list);
        // Fans are the marked ones and everyone with a post in 范儿: five in the seed.
        Host.waitForRows(fans, 5);
        final ViewPager banner = fan.getView().findViewById(R.id.vpBanner);
        // The banner fills after its own request, so the case polls until the pager has all 3
        // pages.
        Host.waitUntil("banners", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getCount() == 3;
            }
        });
        assertEquals(View.VISIBLE, fan.getView().findViewById(R.id.banner_bar).getVisibility());
        View shown = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = banner.getChildAt(i);
            }
        }
        shown.performClick();
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(HotNewsActivity.class.getName(), news.getComponent().getClassName());
        // The opened news id is the newsId of the store's banner at the current index, so the
        // banners keep the server's order.
        assertEquals(server.store.banners.get(banner.getCurrentItem()).get("newsId").getAsString(),
                news.getStringExtra(HotNewsActivity.EXTRA_SINGLE_NEWS_ID));
        fan.getView().findViewById(R.id.iv_rank).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra(StartListActivity.EXTRA_ARG_TYPE, 0));
    }

    @Test
    public void notInterestedHidesTheItemForThisUser() throws Exception {
        HomeActivity home = Host.openHome("13800007203");
        NewsListFragment hot = Host.fragmentOfType(home, NewsListFragment.class);
        RecyclerView list = hot.getView().findViewById(android.R.id.list);
        Host.waitForRows(list, 20);
        final String first = ((NewsListAdapter) list.getAdapter()).getNewsIds().get(0);

        // The delete icon opens a popup whose content is one text view; clicking that view picks
        // "not interested".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("我不感兴趣", ((TextView) popup.getContentView()).getText().toString());
        popup.getContentView().performClick();
        // The row leaves the list at once, 20 to 19, without waiting for the server.
        assertEquals(19, list.getAdapter().getItemCount());
        assertFalse(((NewsListAdapter) list.getAdapter()).getNewsIds().contains(first));
        final String userId = server.userIdOf("13800007203");
        // The shield reaches the server's store only later, so the check polls, under the store's
        // lock, until the id is recorded for this user.
        Host.waitUntil("the shield stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store) {
                    return server.store.shields.containsKey(userId) && server.store.shields.get(userId).contains(first);
                }
            }
        });

        // The server leaves it out from now on.
        pullToRefresh((SwipeRefreshLayout) hot.getView().findViewById(R.id.mSwipeRefreshLayout));
        Host.settle(300);
        Host.waitForRows(list, 20);
        // After the refresh the first page is full again at 20, but it no longer contains the
        // shielded story.
        assertFalse(((NewsListAdapter) list.getAdapter()).getNewsIds().contains(first));
    }

    @Test
    public void tabsComeFromTheServerWhenNoneAreCached() {
        Activity hot = Host.signIn("13800007204");
        // Clearing both the in-memory tabs and the saved preference leaves home no cache to read,
        // so it must ask the server.
        NewsTabCache.setTabItems(null);
        PreferenceUtils.remove(RuntimeEnvironment.getApplication(), "news_tab_items");
        final HomeActivity home = Host.openHomeFrom(hot);
        // Waits until the fetched tabs are in NewsTabCache before comparing titles.
        Host.waitUntil("the tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsTabCache.getTabList(home) != null;
            }
        });
        Host.settle(200);
        assertEquals(SECTIONS, titles(home));
        ViewPager pager = home.findViewById(R.id.main_ViewPager);
        assertEquals(7, pager.getAdapter().getCount());
        // Every section page is kept alive off screen.
        assertEquals(7, pager.getOffscreenPageLimit());
        // The fetched tabs were also written to the preference, which now contains a section code.
        assertTrue(PreferenceUtils.getString(home, "news_tab_items", "").contains("0000007"));
    }

    @Test
    public void channelsSavedAfterAFailedSectionFetchFillTheTabs() {
        Activity hot = Host.signIn("13800007208");
        NewsTabCache.setTabItems(null);
        PreferenceUtils.remove(RuntimeEnvironment.getApplication(), "news_tab_items");
        // With no cache and the server down, the section fetch fails and home shows no titles.
        server.stop();
        HomeActivity home = Host.openHomeFrom(hot);
        Host.settle(1500);
        assertEquals(Collections.emptyList(), titles(home));

        // Back on the network the user signs in again, which brings the tabs, and saves them on the channel screen.
        server = NewsServer.start();
        Host.signIn("13800007208");
        home.findViewById(R.id.more).performClick();
        final Activity channels = Host.next(home);
        // Nine rows, as in the channel test: a header, the 7 tabs and the second header.
        Host.waitForRows((RecyclerView) channels.findViewById(R.id.recy), 9);
        // The first tap enters edit mode and the second finishes with no change, which still saves
        // and closes the editor.
        channels.findViewById(R.id.btn_right).performClick();
        channels.findViewById(R.id.btn_right).performClick();
        Host.waitUntil("the save", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channels.isFinishing();
            }
        });
        // Returning the editor's result to home is what fills its empty tab strip with all seven
        // sections.
        Host.returnResult(home, channels);
        Host.settle(100);
        assertEquals(SECTIONS, titles(home));
    }
}
