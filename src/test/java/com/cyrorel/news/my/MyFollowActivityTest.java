package com.cyrorel.news.my;

import android.app.*;
import android.content.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.*;
import com.android.volley.VolleyError;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.*;
import com.cyrorel.news.star.StarInfoActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.util.*;
import backend.NewsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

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
    public void listsFollowedPeopleAndUnfollowsOne() throws Exception {
        Activity hot = Host.signIn("13800001021");
        String me = server.userIdOf("13800001021");
        // Follows two authors through the profile screen's endpoint.
        for (String author : new String[] {"10001", "10002"}) {
            post("https://gd.shb001.com/guduo-mobile/mobile/banner/AttentionUserId",
                    "{\"userId\":\"" + me + "\",\"attentionId\":\"" + author + "\"}");
        }
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(200);
        home.findViewById(R.id.my_attention_layout).performClick();
        Activity follows = Host.next(home);

        final RecyclerView list = follows.findViewById(android.R.id.list);
        Host.waitUntil("2 rows", () -> list.getAdapter().getItemCount() == 2);
        Host.settle(100);
        String name;
        synchronized (server.store) {
            name = server.store.users.get("10001").nickName;
        }
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nick_name);
        assertEquals(name, first.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StarInfoActivity.class.getName(), started(follows).getComponent().getClassName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUnFollow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("row removed", () -> list.getAdapter().getItemCount() == 1);
        synchronized (server.store) {
            assertEquals(Arrays.asList("10002"), new ArrayList<>(server.store.follows.get(me).keySet()));
        }
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // past the platform's permission requests
        return intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS") ? started(activity) : intent;
    }
}
