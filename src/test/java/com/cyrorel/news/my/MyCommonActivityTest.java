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
public class MyCommonActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Submits through the publish screen's endpoint. */
    private static void submit(String userId, String section, String title, String extra) throws Exception {
        final boolean[] done = new boolean[1];
        HttpRequestHelper.post("test", "https://news-api.example/app-mobile/mobile/person/addtougao",
                new JSONObject("{\"basic\":{\"userId\":\"" + userId + "\",\"sectionCode\":\"" + section + "\",\"title\":\""
                        + title + "\",\"content\":\"text of " + title + "\"" + extra + "},\"files\":[]}"),
                new ResponseCallback() {
            public void onSuccess(JSONObject r) { done[0] = true; }
            public void onError(VolleyError e) { done[0] = true; }
        });
        Host.waitUntil("submitted", () -> done[0]);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSubmissionsWithTheirReviewState() throws Exception {
        Activity hot = Host.signIn("13800001071");
        String me = server.userIdOf("13800001071");
        submit(me, "0000003", "Near me", ",\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"location\":\"北京\"");
        Thread.sleep(5);
        submit(me, "0000005", "Tech news", "");
        submit(me, "0000006", "Show news", "");
        String rejected;
        synchronized (server.store) {
            rejected = server.store.news.values().stream().filter(n -> n.title.equals("Show news")).findFirst().get().id;
            server.store.news.get(rejected).status = 4;
        }
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(200);
        home.findViewById(R.id.my_submit_publis_layout).performClick();
        Activity mine = Host.next(home);

        final RecyclerView list = mine.findViewById(android.R.id.list);
        Host.waitUntil("3 rows", () -> list.getAdapter().getItemCount() == 3);
        Host.settle(100);
        View passed = list.findViewHolderForAdapterPosition(1).itemView;
        View waiting = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Show news", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.title));
        assertEquals("审核不通过", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.check));
        assertEquals("Tech news", text(passed, R.id.title));
        assertEquals("审核通过", text(passed, R.id.check));
        assertEquals("科技", text(passed, R.id.content_type));
        assertEquals(View.VISIBLE, passed.findViewById(R.id.tv_vote).getVisibility());
        assertEquals("待审核", text(waiting, R.id.check));
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_vote).getVisibility());

        // Only a published submission opens.
        waiting.performClick();
        assertNull(started(mine));
        passed.performClick();
        Intent intent = started(mine);
        assertEquals(HotNewsActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // past the platform's permission requests
        return intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS") ? started(activity) : intent;
    }
}
