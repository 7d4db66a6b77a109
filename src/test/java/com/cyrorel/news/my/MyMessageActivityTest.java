package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import androidx.test.platform.app.InstrumentationRegistry;
import com.android.volley.VolleyError;
import com.cyrorel.news.*;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.*;
import com.cyrorel.news.push.UnreadStatus;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;
import backend.NewsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    private static JSONObject post(String url, String json) throws Exception {
        final JSONObject[] out = new JSONObject[1];
        HttpRequestHelper.post("test", url, new JSONObject(json), new ResponseCallback() {
            public void onSuccess(JSONObject r) { out[0] = r; }
            public void onError(VolleyError e) { out[0] = new JSONObject(); }
        });
        Host.waitUntil(url, () -> out[0] != null);
        return out[0];
    }

    private static RecyclerView rows(Activity activity, int count) {
        final RecyclerView list = activity.findViewById(android.R.id.list);
        Host.waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count);
        Host.settle(100);
        return list;
    }

    /** Logs in through the login screen's endpoints, without the screens (no pages left running). */
    private String login(String phone) throws Exception {
        post("https://api.news.example/app-mobile/mobile/user/getValidCode", "{\"mobileNo\":\"" + phone + "\"}");
        return post("https://api.news.example/app-mobile/mobile/user/login", "{\"mobileNo\":\"" + phone + "\",\"validCode\":\""
                + server.lastValidCode(phone) + "\"}").getJSONObject("object").getString("userId");
    }

    @Test
    public void showsFundsPlatformAndSystemMessages() throws Exception {
        // I post a broke and a submission; another user follows me and tips my broke twice.
        String me = login("13800001041");
        post("https://api.news.example/newshub-mobile/mobile/gather/newsbroke",
                "{\"userId\":\"" + me + "\",\"parentId\":\"20001\",\"title\":\"t\",\"content\":\"tip\",\"brokeAmount\":\"0\"}");
        post("https://news-api.example/app-mobile/mobile/person/addtougao", "{\"basic\":{\"userId\":\"" + me
                + "\",\"sectionCode\":\"0000004\",\"title\":\"My story\",\"content\":\"text\"},\"files\":[]}");
        String brokeId;
        synchronized (server.store) {
            brokeId = server.store.brokes.values().stream().filter(b -> b.userId.equals(me)).findFirst().get().id;
        }
        String other = login("13800001042");
        post("https://gd.shb001.com/guduo-mobile/mobile/banner/AttentionUserId",
                "{\"userId\":\"" + other + "\",\"attentionId\":\"" + me + "\"}");
        for (String amount : new String[] {"1.00", "2.00"}) {
            JSONObject order = post("https://api.news.example/app-mobile/mobile/order/awardOrder",
                    "{\"payId\":\"" + other + "\",\"relationId\":\"" + brokeId + "\",\"balance\":\"" + amount + "\"}");
            assertTrue(server.markPaid(order.getJSONObject("object").getString("orderNo")));
        }

        Activity hot = Host.signIn("13800001041");
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(200);
        home.findViewById(R.id.my_notification_layout).performClick();
        Activity messages = Host.next(home);

        UnreadStatus.setFundsUnread(messages, true);
        messages.findViewById(R.id.rl_zjdt).performClick();
        Activity funds = Host.next(messages);
        RecyclerView list = rows(funds, 2);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("2.00") && texts.contains("1.00"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_news_detail).performClick();
        Intent detail = started(funds);
        assertEquals(HotNewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20001", detail.getStringExtra("EXTRA_SINGLE_NEWS_ID"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(funds);
        assertFalse(UnreadStatus.isFundsUnread(funds));

        messages.findViewById(R.id.rl_pthd).performClick();
        texts = Host.texts(rows(Host.next(messages), 3));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("关注了你")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("打赏了你2.00元")));

        messages.findViewById(R.id.rl_system).performClick();
        texts = Host.texts(rows(Host.next(messages), 2));
        assertTrue(texts.toString(), texts.contains("您的投稿《My story》已发布"));
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // past the platform's permission requests
        return intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS") ? started(activity) : intent;
    }
}
