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
import java.util.List;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LevelInfoActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsLevelRulesAndExperienceList() throws Exception {
        Activity hot = Host.signIn("13800001061");
        String me = server.userIdOf("13800001061");
        // A broke posted through the broke editor's endpoint earns experience beside the daily login.
        final boolean[] done = new boolean[1];
        HttpRequestHelper.post("test", "https://api.news.example/newshub-mobile/mobile/gather/newsbroke",
                new JSONObject("{\"userId\":\"" + me + "\",\"parentId\":\"20003\",\"title\":\"t\",\"content\":\"c\",\"brokeAmount\":\"0\"}"),
                new ResponseCallback() {
            public void onSuccess(JSONObject r) { done[0] = true; }
            public void onError(VolleyError e) { done[0] = true; }
        });
        Host.waitUntil("broke posted", () -> done[0]);
        hot.findViewById(R.id.hotnews_title_home).performClick();
        Activity home = Host.next(hot);
        ((RadioButton) home.findViewById(R.id.home_tab_mine)).setChecked(true);
        Host.settle(200);
        Host.waitUntil("level shown", () -> ((TextView) home.findViewById(R.id.details_progress_txt)).isShown());
        home.findViewById(R.id.details_progress_txt).performClick();
        Activity level = Host.next(home);

        final TextView progress = level.findViewById(R.id.progress_num);
        Host.waitUntil("level info", () -> "15".equals(progress.getText().toString()));
        final RecyclerView rules = level.findViewById(R.id.recv_experience_rules);
        Host.waitUntil("6 rules", () -> rules.getAdapter().getItemCount() == 6);
        Host.settle(100);
        assertEquals("400", ((TextView) level.findViewById(R.id.level_high)).getText().toString());
        assertEquals("LV1", ((TextView) level.findViewById(R.id.details_level_1)).getText().toString());
        assertEquals("LV2", ((TextView) level.findViewById(R.id.details_level_2)).getText().toString());
        List<String> texts = Host.texts(rules);
        assertTrue(texts.toString(), texts.contains("发布爆料") && texts.contains("+10"));

        level.findViewById(R.id.detail_more).performClick();
        Activity experience = Host.next(level);
        final RecyclerView list = experience.findViewById(android.R.id.list);
        Host.waitUntil("2 rows", () -> list.getAdapter().getItemCount() == 2);
        Host.settle(100);
        texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("发布爆料") && texts.contains("每日登录"));
        assertEquals(experience.getString(R.string.total_experience, 15),
                ((TextView) experience.findViewById(R.id.tv_total_experience)).getText().toString());
    }

}
