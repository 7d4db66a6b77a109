package com.cyrorel.news.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.my.LevelInfoActivity;
import com.cyrorel.news.net.*;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;
import backend.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Signs in, taps the home button and then the mine tab, as a user does. */
    static Activity openMine(String phone) {
        Activity hot = Host.signIn(phone);
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(300);
        return home;
    }

    static JSONObject post(String url, String json) throws Exception {
        final JSONObject[] out = new JSONObject[1];
        HttpRequestHelper.post("test", url, new JSONObject(json), new ResponseCallback() {
            public void onSuccess(JSONObject r) { out[0] = r; }
            public void onError(VolleyError e) { out[0] = new JSONObject(); }
        });
        Host.waitUntil(url, () -> out[0] != null);
        return out[0];
    }

    /** Logs in through the login screen's endpoints, without the screens (no pages left running). */
    private String login(String phone) throws Exception {
        post("https://api.news.example/app-mobile/mobile/user/getValidCode", "{\"mobileNo\":\"" + phone + "\"}");
        return post("https://api.news.example/app-mobile/mobile/user/login", "{\"mobileNo\":\"" + phone + "\",\"validCode\":\""
                + server.lastValidCode(phone) + "\"}").getJSONObject("object").getString("userId");
    }

    @Test
    public void dashboardShowsProfileMoneyAndLevel() throws Exception {
        // The author posts a broke; another user tips it twice (Alipay orders the test marks paid).
        String me = login("13800001001");
        post("https://api.news.example/newshub-mobile/mobile/gather/newsbroke",
                "{\"userId\":\"" + me + "\",\"parentId\":\"20001\",\"title\":\"t\",\"content\":\"my tip\",\"brokeAmount\":\"0\"}");
        String brokeId;
        synchronized (server.store) {
            brokeId = server.store.brokes.values().stream().filter(b -> b.userId.equals(me)).findFirst().get().id;
        }
        String other = login("13800001002");
        for (String amount : new String[] {"1.50", "2.25"}) {
            JSONObject order = post("https://api.news.example/app-mobile/mobile/order/awardOrder",
                    "{\"payId\":\"" + other + "\",\"relationId\":\"" + brokeId + "\",\"balance\":\"" + amount + "\",\"type\":\"3\"}");
            assertTrue(server.markPaid(order.getJSONObject("object").getString("orderNo")));
        }

        Activity home = openMine("13800001001");
        Host.waitUntil("money", () -> Host.texts(home.getWindow().getDecorView()).contains("3.75"));
        List<String> texts = Host.texts(home.getWindow().getDecorView());
        int experience;
        synchronized (server.store) {
            Store.User user = server.store.users.get(me);
            assertEquals(3.75, user.income, 0.001);
            experience = user.experience;
            assertTrue(texts.contains(user.nickName));
        }
        assertTrue(texts.toString(), texts.contains("LV1 新手"));
        assertTrue(texts.toString(), texts.contains(experience + " / 400"));
        assertTrue(texts.toString(), texts.contains("距离升级还需 " + (400 - experience) + " 经验"));
        assertEquals(experience * 100 / 400, ((ProgressBar) home.findViewById(R.id.pb_experience)).getProgress());
        // total income, balance, frozen, available
        assertEquals("3.75", texts.get(texts.indexOf("累计收益") - 1));
        assertEquals("3.75", texts.get(texts.indexOf("账户余额") - 1));
        assertEquals("0.00", texts.get(texts.indexOf("冻结金额") - 1));
        assertEquals("3.75", texts.get(texts.indexOf("可用余额") - 1));

        home.findViewById(R.id.details_progress_txt).performClick();
        assertEquals(LevelInfoActivity.class.getName(),
                started(home).getComponent().getClassName());
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // past the platform's permission requests
        return intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS") ? started(activity) : intent;
    }
}
