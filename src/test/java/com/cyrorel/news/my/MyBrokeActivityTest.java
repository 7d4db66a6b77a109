/*
 * Tests the "my brokes" list from the Mine tab. Brokes are posted for the signed-in user through
 * the broke endpoint. The list must show them newest first, each row showing its frame text and
 * title, its content and the title of the news it was posted on. Tapping a row opens
 * BrokeDetailActivity with the broke's id, and scrolling to the end loads the second page.
 */
package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.cyrorel.news.*;
import com.cyrorel.news.hotnews.BrokeDetailActivity;
import com.cyrorel.news.login.AccountStore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyBrokeActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsMyBrokesAndOpensOne() throws Exception {
        Activity hot = Host.signIn("13800001031");
        String me = server.userIdOf("13800001031");
        // Two brokes posted through the broke editor's endpoint, on two news items.
        Host.postJson("https://api.news.example/newshub-mobile/mobile/gather/newsbroke", "{\"userId\":\"" + me
                + "\",\"parentId\":\"20001\",\"title\":\"first\",\"content\":\"one\",\"brokeAmount\":\"0\",\"frameContent\":\"[a]\"}");
        // The short pause makes sure the second broke is posted strictly later than the first, so
        // it is the newest and comes first in the list.
        Thread.sleep(5);
        Host.postJson("https://api.news.example/newshub-mobile/mobile/gather/newsbroke", "{\"userId\":\"" + me
                + "\",\"parentId\":\"20002\",\"title\":\"second\",\"content\":\"two\",\"brokeAmount\":\"0\",\"frameContent\":\"[b]\"}");
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_brokes).performClick();
        Activity brokes = Host.next(home);

        RecyclerView list = Host.listWithRows(brokes, 2);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String newsTitle;
        String brokeId;
        // The news title and the broke id are read under the store's lock, because the server
        // writes the store from its own thread.
        synchronized (server.store) {
            newsTitle = server.store.news.get("20002").title;
            brokeId = server.store.brokes.values().stream().filter(b -> b.title.equals("second")).findFirst().get().id;
        }
        // The row title puts the broke's frameContent "[b]" in front of its title "second".
        assertEquals("[b]second", Host.textOf(row, R.id.title));
        assertEquals("two", Host.textOf(row, R.id.content));
        // The host news line shows the title of news item 20002, the broke's parent.
        assertEquals(newsTitle, Host.textOf(row, R.id.host_news));
        row.performClick();
        Intent intent = Host.nextStartedIntent(brokes);
        assertEquals(BrokeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The broke's own id is passed under the same extra key that news screens use.
        assertEquals(brokeId, intent.getStringExtra("EXTRA_SINGLE_NEWS_ID"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Activity hot = Host.signIn("13800001032");
        String me = server.userIdOf("13800001032");
        // 21 brokes make one more than the first page of 20, so the last one is reachable only
        // through a load-more.
        for (int i = 1; i <= 21; i++) {
            Host.postBroke(me, "20001", "broke " + i, "text");
        }
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_brokes).performClick();
        RecyclerView list = Host.listWithRows(Host.next(home), 20);
        // A large scroll reaches the end of the list, which starts loading the next page holding
        // the 21st row.
        list.scrollBy(0, 100000);
        Host.waitForRows(list, 21);
    }
}
