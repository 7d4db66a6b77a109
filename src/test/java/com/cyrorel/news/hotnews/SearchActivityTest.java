/*
 * Covers the search screen: a keyword typed into the title field and the search button fill a
 * paged RecyclerView. The list is loaded 20 rows at a time, a failed load-more is retried for the
 * same page, and tapping a card opens that news item. A blank keyword is refused with a toast,
 * leaving the list hidden, while a search with no match empties the earlier results. setUp gives
 * each test a fresh server and no stored account.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Not final: the first test replaces it with the server that loadMoreAfterAFailure brings back
     * up.
     */
    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the search screen directly, without going through home, then types the keyword and
     * taps search.
     */
    private static Activity search(String keyword) {
        Activity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((EditText) search.findViewById(R.id.act_search_title)).setText(keyword);
        search.findViewById(R.id.act_search_search).performClick();
        return search;
    }

    @Test
    public void searchListsMatchesPageByPageAndOpensOne() {
        Activity home = Host.openHome("13800007601");
        home.findViewById(R.id.iv_query).performClick();
        Activity search = Host.next(home);
        assertTrue(search instanceof SearchActivity);
        ((EditText) search.findViewById(R.id.act_search_title)).setText(" 记者 ");
        search.findViewById(R.id.act_search_search).performClick();

        RecyclerView list = search.findViewById(R.id.act_search_rv);
        // The first page holds 20 rows; the remaining 5 come only from a load-more.
        Host.waitForRows(list, 20);
        // a load-more that fails (the server is gone) is asked again for the same page; 25 news mention the word
        server = Host.loadMoreAfterAFailure(list, 20, 25);
        // Collecting titles in a set proves that the 25 rows are distinct, so the retried page was
        // not appended twice.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            // Each position is scrolled to and settled first so its view holder is bound before
            // its title is read.
            list.scrollToPosition(i);
            Host.settle(0);
            titles.add(Host.textInRow(list, i, R.id.title));
        }
        assertEquals(25, titles.size());

        list.scrollToPosition(0);
        Host.settle(0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String title = Host.textOf(row, R.id.title);
        row.findViewById(R.id.card_view).performClick();
        Intent news = shadowOf(search).getNextStartedActivity();
        assertEquals(HotNewsActivity.class.getName(), news.getComponent().getClassName());
        // The news id passed in the extra must map back, in the server's store, to the title of
        // the tapped row.
        assertEquals(title, server.store.news.get(news.getStringExtra(HotNewsActivity.EXTRA_SINGLE_NEWS_ID)).title);
    }

    @Test
    public void emptyKeywordIsRefusedAndNoMatchShowsNothing() {
        Host.signIn("13800007602");
        Activity blank = search("   ");
        // Nothing is sent for a blank keyword, so a short fixed settle replaces a wait on a server
        // answer.
        Host.settle(300);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, blank.findViewById(R.id.act_search_rv).getVisibility());

        // Clears the earlier toast so the final assertNull proves that the no-match search showed
        // no toast at all.
        ShadowToast.reset();
        Activity none = search("记者");
        RecyclerView list = none.findViewById(R.id.act_search_rv);
        Host.waitForRows(list, 20);
        // a new search without a match replaces the previous results
        ((EditText) none.findViewById(R.id.act_search_title)).setText("无此关键字");
        none.findViewById(R.id.act_search_search).performClick();
        // A search with no match changes nothing visible to wait on, so a fixed settle is used
        // instead.
        Host.settle(1500);
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
