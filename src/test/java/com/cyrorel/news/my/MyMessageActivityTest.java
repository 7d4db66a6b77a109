/*
 * Checks the three message lists reached from Mine's notification entry: funds, platform
 * interactions and system messages. All data is created through the endpoints first. One user
 * posts a broke and a submission; a second user follows the first and tips the broke twice through
 * awardOrder orders, which the server then marks paid. The second test pulls the platform list to
 * refresh. It expects a rebound row to lose the previous title, and an emptied server list to
 * empty the screen.
 */
package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.cyrorel.news.*;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.push.UnreadStatus;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import java.util.List;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsFundsPlatformAndSystemMessages() throws Exception {
        // I post a broke and a submission; another user follows me and tips my broke twice.
        String me = Host.logInThroughEndpoints("13800001041");
        // The broke hangs on news 20001, which is why the funds row later opens HotNewsActivity
        // with that id.
        Host.postBroke(me, "20001", "t", "tip");
        Host.submitArticle(me, "0000004", "My story", "text");
        String brokeId = Host.firstBrokeIdOf(me);
        String other = Host.logInThroughEndpoints("13800001042");
        Host.follow(other, me);
        for (String amount : new String[] {"1.00", "2.00"}) {
            // Each tip is an order paid by the other user for the broke, and markPaid must return
            // true for it to count; this gives two funds rows, 1.00 and 2.00.
            JSONObject order = Host.postJson("https://api.news.example/app-mobile/mobile/order/awardOrder",
                    "{\"payId\":\"" + other + "\",\"relationId\":\"" + brokeId + "\",\"balance\":\"" + amount + "\"}");
            assertTrue(server.markPaid(order.getJSONObject("object").getString("orderNo")));
        }

        // Signing in through the UI happens only after all data is in place, so the first load of
        // each list already sees it.
        Activity home = Host.openMineTab(Host.signIn("13800001041"));
        home.findViewById(R.id.my_notification_layout).performClick();
        Activity messages = Host.next(home);

        // The unread flag is set by hand so the pause below can be shown to clear it.
        UnreadStatus.setFundsUnread(messages, true);
        messages.findViewById(R.id.rl_zjdt).performClick();
        Activity funds = Host.next(messages);
        RecyclerView list = Host.listWithRows(funds, 2);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("2.00") && texts.contains("1.00"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_news_detail).performClick();
        Intent detail = Host.nextStartedIntent(funds);
        assertEquals(HotNewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20001", detail.getStringExtra("EXTRA_SINGLE_NEWS_ID"));
        // Pausing the funds screen is what clears the funds unread flag; the next line reads it
        // back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(funds);
        assertFalse(UnreadStatus.isFundsUnread(funds));

        messages.findViewById(R.id.rl_pthd).performClick();
        // Three platform rows are expected, the follow and the two tips, and they are matched by
        // substrings of their texts.
        texts = Host.texts(Host.listWithRows(Host.next(messages), 3));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("关注了你")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("打赏了你2.00元")));

        messages.findViewById(R.id.rl_system).performClick();
        // The system list waits for two rows, one of which must name the submission My story.
        texts = Host.texts(Host.listWithRows(Host.next(messages), 2));
        assertTrue(texts.toString(), texts.contains("您的投稿《My story》已发布"));
    }

    @Test
    public void refreshingPlatformMessagesShowsWhatTheServerHolds() throws Exception {
        String me = Host.logInThroughEndpoints("13800001043");
        Host.submitArticle(me, "0000004", "Linked story", "text");
        String other = Host.logInThroughEndpoints("13800001044");
        // The second user posts a broke on the first user's submission, which gives a platform row
        // linked to that news item.
        Host.postBroke(other, Host.newsIdTitled("Linked story"), "t", "c");
        Activity home = Host.openMineTab(Host.signIn("13800001043"));
        home.findViewById(R.id.my_notification_layout).performClick();
        Activity messages = Host.next(home);
        messages.findViewById(R.id.rl_pthd).performClick();
        Activity platform = Host.next(messages);
        RecyclerView list = Host.listWithRows(platform, 1);
        assertEquals("Linked story", Host.textInRow(list, 0, R.id.title));

        // A follow, which links to nothing, comes first after a pull: its row shows no title of the row before.
        Host.follow(other, me);
        pullToRefresh(platform);
        Host.waitForRows(list, 2);
        // Settling lets rebinding finish before row 0 is read, since a reused view holder could
        // still show the earlier title.
        Host.settle(100);
        assertEquals("", Host.textInRow(list, 0, R.id.title));

        // The messages are gone from the server: a pull empties the list.
        synchronized (server.store) {
            // Clearing this user's interactions directly, under the store lock, makes the next
            // fetch return none.
            server.store.interactions.get(me).clear();
        }
        pullToRefresh(platform);
        Host.waitForRows(list, 0);
    }

    /** The user pulls the screen's list down. */
    private static void pullToRefresh(Activity screen) {
        // The listener is read from the support library's private mListener field and called
        // directly, the same call a finished drag makes; this depends on that field's name.
        SwipeRefreshLayout refresh = screen.findViewById(R.id.mSwipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }
}
