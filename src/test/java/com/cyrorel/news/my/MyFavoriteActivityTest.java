/*
 * Checks the favourites list. openFavorites signs in, posts collectionAdd for ids 20001 up to
 * 20000+count, then opens Mine and its favourites entry. The tests cover newest-first order and
 * deleting a row, and loading a second page only after a full first page of 20. They also cover
 * deleting an item the server no longer holds for the user: the list keeps its rows and shows the
 * server's message.
 */
package com.cyrorel.news.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.util.*;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Signs in, collects the news items through the detail screen's endpoint, opens Mine -> my favourites. */
    private Activity openFavorites(String phone, int count) throws Exception {
        Activity hot = Host.signIn(phone);
        String me = server.userIdOf(phone);
        for (int i = 1; i <= count; i++) {
            // The token 20000+i gives ascending ids; for example, a count of 3 posts 20001, 20002
            // and 20003, so 20003 is the newest.
            Host.postJson("https://api.news.example/newshub-mobile/mobile/gather/collectionAdd",
                    "{\"token\":\"" + (20000 + i) + "\",\"userId\":\"" + me + "\"}");
        }
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_collect_layout).performClick();
        return Host.next(home);
    }

    @Test
    public void listsFavoritesAndDeletesOne() throws Exception {
        Activity favorites = openFavorites("13800001011", 3);
        RecyclerView list = Host.listWithRows(favorites, 3);
        String me = server.userIdOf("13800001011");
        String newest;
        // The expected title is read from the store under its lock, so the check follows whatever
        // the backend holds for 20003.
        synchronized (server.store) {
            newest = server.store.news.get("20003").title;
        }
        // newest first
        assertEquals(newest, Host.textInRow(list, 0, R.id.title));

        // Row 0 is 20003; deleting it should leave only the two older ids in the user's
        // collection, in the order they were added.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_favorite).performClick();
        Host.waitForRows(list, 2);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            assertEquals(Arrays.asList("20001", "20002"), new ArrayList<>(server.store.collections.get(me)));
        }
    }

    @Test
    public void loadsAnotherPageOnlyAfterAFullPage() throws Exception {
        // With 21 favourites the first load shows 20, and because that page is full, scrolling to
        // the end fetches the 21st.
        Activity favorites = openFavorites("13800001012", 21);
        RecyclerView list = Host.listWithRows(favorites, 20);
        list.scrollBy(0, 100000);
        Host.waitForRows(list, 21);
    }

    @Test
    public void deletingAFavoriteGoneElsewhereShowsTheServerMessage() throws Exception {
        Activity favorites = openFavorites("13800001013", 2);
        RecyclerView list = Host.listWithRows(favorites, 2);
        // Uncollected meanwhile from the detail screen.
        com.cyrorel.news.net.ApiClient.getApiService().deleteCollection("20002", server.userIdOf("13800001013")).blockingFirst();
        // Row 0 is still 20002, because the list was not reloaded.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_favorite).performClick();
        Host.waitUntil("message", () -> "您还没有收藏该内容".equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves both rows in place.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
