/*
 * Drives the "my submissions" screen against the NewsServer backend. Each test signs in, creates
 * submissions by posting straight to the publish endpoint, then opens the Mine tab and taps its
 * submissions entry to reach the list. The first test edits one stored item's status under the
 * store's lock, then checks each row's review label, type label and vote visibility, and which
 * rows open the news screen. The second test checks that a second page loads after a full first
 * page of 20.
 */
package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.cyrorel.news.*;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyCommonActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        // A fresh server and a cleared saved account mean no sign-in carries over between tests.
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Submits through the publish screen's endpoint. */
    private static void submit(String userId, String section, String title, String extra) throws Exception {
        // The JSON is built by concatenation, so extra must either be empty or begin with a comma,
        // as the location fields do.
        Host.postJson("https://news-api.example/app-mobile/mobile/person/addtougao", "{\"basic\":{\"userId\":\"" + userId
                + "\",\"sectionCode\":\"" + section + "\",\"title\":\"" + title + "\",\"content\":\"text of " + title + "\"" + extra
                + "},\"files\":[]}");
    }

    @Test
    public void listsSubmissionsWithTheirReviewState() throws Exception {
        Activity hot = Host.signIn("13800001071");
        String me = server.userIdOf("13800001071");
        submit(me, "0000003", "Near me", ",\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"location\":\"北京\"");
        // The pause makes the first submission strictly older than the next two; the assertions
        // expect it in the last row.
        Thread.sleep(5);
        submit(me, "0000005", "Tech news", "");
        submit(me, "0000006", "Show news", "");
        String rejected;
        // The store is changed while holding its monitor, the same lock these tests take for every
        // read of it.
        synchronized (server.store) {
            rejected = Host.newsIdTitled("Show news");
            // Status 4 is set directly on the stored item; the list is then expected to show this
            // row on top, labelled 审核不通过.
            server.store.news.get(rejected).status = 4;
        }
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_submit_publis_layout).performClick();
        Activity mine = Host.next(home);

        // Rows run newest first: row 0 is Show news, row 1 is Tech news, and row 2 is the older
        // located item, still pending.
        RecyclerView list = Host.listWithRows(mine, 3);
        View passed = list.findViewHolderForAdapterPosition(1).itemView;
        View waiting = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Show news", Host.textInRow(list, 0, R.id.title));
        assertEquals("审核不通过", Host.textInRow(list, 0, R.id.check));
        assertEquals("Tech news", Host.textOf(passed, R.id.title));
        assertEquals("审核通过", Host.textOf(passed, R.id.check));
        assertEquals("科技", Host.textOf(passed, R.id.content_type));
        assertEquals(View.VISIBLE, passed.findViewById(R.id.tv_vote).getVisibility());
        assertEquals("待审核", Host.textOf(waiting, R.id.check));
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_vote).getVisibility());

        // Only a published submission opens.
        waiting.performClick();
        // Tapping the pending row starts nothing, so no intent is recorded.
        assertNull(Host.nextStartedIntent(mine));
        passed.performClick();
        Intent intent = Host.nextStartedIntent(mine);
        assertEquals(HotNewsActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Activity hot = Host.signIn("13800001072");
        String me = server.userIdOf("13800001072");
        // Twenty-one items are one more than a first page of 20, so exactly one more row should
        // arrive after scrolling.
        for (int i = 1; i <= 21; i++) {
            submit(me, "0000005", "Story " + i, "");
        }
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_submit_publis_layout).performClick();
        RecyclerView list = Host.listWithRows(Host.next(home), 20);
        // The scroll distance far exceeds the list's height, which reaches the last row and
        // triggers the next-page request.
        list.scrollBy(0, 100000);
        Host.waitForRows(list, 21);
    }
}
