package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.android.volley.VolleyError;
import com.cyrorel.news.*;
import com.cyrorel.news.hotnews.HotNewsActivity;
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
public class MyFanActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Submits through the publish screen's endpoint. */
    private void submit(String userId, String section, String title, String extra) throws Exception {
        final boolean[] done = new boolean[1];
        HttpRequestHelper.post("test", "https://news-api.example/app-mobile/mobile/person/addtougao",
                new JSONObject("{\"basic\":{\"userId\":\"" + userId + "\",\"sectionCode\":\"" + section + "\",\"title\":\"" + title
                        + "\",\"content\":\"about " + title + "\"" + extra + "},\"files\":[{\"hdPictureUrl\":\"" + server.store.pictureHost
                        + "pic/a.png\"}]}"),
                new ResponseCallback() {
            public void onSuccess(JSONObject r) { done[0] = true; }
            public void onError(VolleyError e) { done[0] = true; }
        });
        Host.waitUntil("submitted", () -> done[0]);
        Thread.sleep(5);
    }

    private static RecyclerView rows(Activity activity, int count) {
        final RecyclerView list = activity.findViewById(android.R.id.list);
        Host.waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count);
        Host.settle(100);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyFanAndSidePosts() throws Exception {
        Activity hot = Host.signIn("13800001101");
        String me = server.userIdOf("13800001101");
        submit(me, "0000002", "Coat", "");
        submit(me, "0000002", "Shoes", "");
        String side = ",\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"location\":\"北京东城\"";
        submit(me, "0000003", "Street", side);
        submit(me, "0000003", "Park", side);
        String street;
        synchronized (server.store) {
            street = server.store.news.values().stream().filter(n -> n.title.equals("Street")).findFirst().get().id;
            // Backend staff review one of them.
            server.store.news.get(street).status = 3;
        }
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(200);

        home.findViewById(R.id.my_fan_layout).performClick();
        Activity fan = Host.next(home);
        RecyclerView list = rows(fan, 2);
        assertEquals("Shoes", text(list, 0, R.id.title));
        assertEquals("Coat", text(list, 1, R.id.title));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_vote).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = started(fan);
        assertEquals(HotNewsActivity.class.getName(), intent.getComponent().getClassName());

        home.findViewById(R.id.my_side_layout).performClick();
        Activity near = Host.next(home);
        list = rows(near, 2);
        assertEquals("Park", text(list, 0, R.id.title));
        assertEquals("Street", text(list, 1, R.id.title));
        assertEquals("北京东城", text(list, 1, R.id.tv_right));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        intent = started(near);
        assertEquals(street, intent.getStringExtra("EXTRA_SINGLE_NEWS_ID"));
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // past the platform's permission requests
        return intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS") ? started(activity) : intent;
    }
}
