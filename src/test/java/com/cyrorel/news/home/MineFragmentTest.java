/*
 * Checks the "mine" dashboard end to end. One user posts a broke and a second user tips it twice
 * through the award-order endpoint, with both orders marked paid on the server. The first user
 * then opens the mine tab. The figures on screen are compared with that user's record in
 * server.store, read under its lock, and the level text and progress bar are derived from the
 * record's experience.
 */
package com.cyrorel.news.home;

import android.app.Activity;
import android.widget.*;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.my.LevelInfoActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;
import backend.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dashboardShowsProfileMoneyAndLevel() throws Exception {
        // The author posts a broke; another user tips it twice (Alipay orders the test marks paid).
        String me = Host.logInThroughEndpoints("13800001001");
        Host.postBroke(me, "20001", "t", "my tip");
        String brokeId = Host.firstBrokeIdOf(me);
        String other = Host.logInThroughEndpoints("13800001002");
        for (String amount : new String[] {"1.50", "2.25"}) {
            JSONObject order = Host.postJson("https://api.news.example/app-mobile/mobile/order/awardOrder",
                    "{\"payId\":\"" + other + "\",\"relationId\":\"" + brokeId + "\",\"balance\":\"" + amount + "\",\"type\":\"3\"}");
            // Each order counts as income only once it is marked paid, so the two tips add up to
            // 1.50 + 2.25 = 3.75.
            assertTrue(server.markPaid(order.getJSONObject("object").getString("orderNo")));
        }

        Activity home = Host.openMineTab(Host.signIn("13800001001"));
        Host.settle(100);
        // Waits for the income text, since the dashboard fills in from server replies after the
        // tab opens.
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
        // Level 1 spans 400 experience points. With 120 experience, the screen shows "120 / 400"
        // and 280 still needed, and the bar reads 120 * 100 / 400 = 30, using integer division.
        assertTrue(texts.toString(), texts.contains(experience + " / 400"));
        assertTrue(texts.toString(), texts.contains("距离升级还需 " + (400 - experience) + " 经验"));
        assertEquals(experience * 100 / 400, ((ProgressBar) home.findViewById(R.id.pb_experience)).getProgress());
        // total income, balance, frozen, available
        assertEquals("3.75", texts.get(texts.indexOf("累计收益") - 1));
        assertEquals("3.75", texts.get(texts.indexOf("账户余额") - 1));
        assertEquals("0.00", texts.get(texts.indexOf("冻结金额") - 1));
        assertEquals("3.75", texts.get(texts.indexOf("可用余额") - 1));

        // Tapping the progress caption starts the level info screen.
        home.findViewById(R.id.details_progress_txt).performClick();
        assertEquals(LevelInfoActivity.class.getName(),
                Host.nextStartedIntent(home).getComponent().getClassName());
    }
}
