package com.cyrorel.news.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.*;
import com.android.volley.VolleyError;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.*;
import org.json.JSONObject;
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
            post("https://api.news.example/newshub-mobile/mobile/gather/collectionAdd",
                    "{\"token\":\"" + (20000 + i) + "\",\"userId\":\"" + me + "\"}");
        }
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(200);
        home.findViewById(R.id.my_collect_layout).performClick();
        return Host.next(home);
    }

    private static void post(String url, String json) throws Exception {
        final boolean[] done = new boolean[1];
        HttpRequestHelper.post("test", url, new JSONObject(json), new ResponseCallback() {
            public void onSuccess(JSONObject r) { done[0] = true; }
            public void onError(VolleyError e) { done[0] = true; }
        });
        Host.waitUntil(url, () -> done[0]);
    }

    @Test
    public void listsFavoritesAndDeletesOne() throws Exception {
        Activity favorites = openFavorites("13800001011", 3);
        final RecyclerView list = favorites.findViewById(android.R.id.list);
        Host.waitUntil("3 favourites", () -> list.getAdapter().getItemCount() == 3);
        Host.settle(100);
        String me = server.userIdOf("13800001011");
        String newest;
        synchronized (server.store) {
            newest = server.store.news.get("20003").title;
        }
        // newest first
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(newest, title.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_favorite).performClick();
        Host.waitUntil("row removed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            assertEquals(Arrays.asList("20001", "20002"), new ArrayList<>(server.store.collections.get(me)));
        }
    }

    @Test
    public void loadsAnotherPageOnlyAfterAFullPage() throws Exception {
        Activity favorites = openFavorites("13800001012", 21);
        final RecyclerView list = favorites.findViewById(android.R.id.list);
        Host.waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        Host.settle(100);
        list.scrollBy(0, 100000);
        Host.waitUntil("second page", () -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void deletingAFavoriteGoneElsewhereShowsTheServerMessage() throws Exception {
        Activity favorites = openFavorites("13800001013", 2);
        final RecyclerView list = favorites.findViewById(android.R.id.list);
        Host.waitUntil("2 favourites", () -> list.getAdapter().getItemCount() == 2);
        Host.settle(100);
        // Uncollected meanwhile from the detail screen.
        com.cyrorel.news.net.ApiClient.getApiService().deleteCollection("20002", server.userIdOf("13800001013")).blockingFirst();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_favorite).performClick();
        Host.waitUntil("message", () -> "您还没有收藏该内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
