package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.android.volley.VolleyError;
import com.cyrorel.news.*;
import com.cyrorel.news.hotnews.BrokeDetailActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import backend.NewsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBrokeActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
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
    public void listsMyBrokesAndOpensOne() throws Exception {
        Activity hot = Host.signIn("13800001031");
        String me = server.userIdOf("13800001031");
        // Two brokes posted through the broke editor's endpoint, on two news items.
        post("https://api.news.example/newshub-mobile/mobile/gather/newsbroke", "{\"userId\":\"" + me
                + "\",\"parentId\":\"20001\",\"title\":\"first\",\"content\":\"one\",\"brokeAmount\":\"0\",\"frameContent\":\"[a]\"}");
        Thread.sleep(5);
        post("https://api.news.example/newshub-mobile/mobile/gather/newsbroke", "{\"userId\":\"" + me
                + "\",\"parentId\":\"20002\",\"title\":\"second\",\"content\":\"two\",\"brokeAmount\":\"0\",\"frameContent\":\"[b]\"}");
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(200);
        home.findViewById(R.id.my_brokes).performClick();
        Activity brokes = Host.next(home);

        final RecyclerView list = brokes.findViewById(android.R.id.list);
        Host.waitUntil("2 rows", () -> list.getAdapter().getItemCount() == 2);
        Host.settle(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String newsTitle;
        String brokeId;
        synchronized (server.store) {
            newsTitle = server.store.news.get("20002").title;
            brokeId = server.store.brokes.values().stream().filter(b -> b.title.equals("second")).findFirst().get().id;
        }
        assertEquals("[b]second", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("two", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals(newsTitle, ((TextView) row.findViewById(R.id.host_news)).getText().toString());
        row.performClick();
        Intent intent = started(brokes);
        assertEquals(BrokeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(brokeId, intent.getStringExtra("EXTRA_SINGLE_NEWS_ID"));
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // past the platform's permission requests
        return intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS") ? started(activity) : intent;
    }
}
