/*
 * Checks the level page reached from the Mine tab: the user's experience, the level bounds, the
 * experience rules and the experience history. Experience comes from the daily login and one broke
 * posted on news item 20003. The total of 15 must show both on the level page and on the history
 * page, and tapping the newest record opens the news item the broke was posted on.
 */
package com.cyrorel.news.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.*;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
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
        Host.postBroke(me, "20003", "t", "c");
        Activity home = Host.openMineTab(hot);
        // The level text appears only once the Mine tab has loaded the user's level, so it must be
        // shown before it can be tapped.
        Host.waitUntil("level shown", () -> ((TextView) home.findViewById(R.id.details_progress_txt)).isShown());
        home.findViewById(R.id.details_progress_txt).performClick();
        Activity level = Host.next(home);

        final TextView progress = level.findViewById(R.id.progress_num);
        // 15 is the broke's +10, listed in the rules below, plus the daily login's experience.
        Host.waitUntil("level info", () -> "15".equals(progress.getText().toString()));
        RecyclerView rules = level.findViewById(R.id.recv_experience_rules);
        // The rules list is expected to fill six rows.
        Host.waitForRows(rules, 6);
        Host.settle(100);
        assertEquals("400", Host.textOf(level, R.id.level_high));
        assertEquals("LV1", Host.textOf(level, R.id.details_level_1));
        assertEquals("LV2", Host.textOf(level, R.id.details_level_2));
        List<String> texts = Host.texts(rules);
        assertTrue(texts.toString(), texts.contains("发布爆料") && texts.contains("+10"));

        level.findViewById(R.id.detail_more).performClick();
        Activity experience = Host.next(level);
        // Two history records are expected: the broke and the daily login.
        RecyclerView records = Host.listWithRows(experience, 2);
        texts = Host.texts(records);
        assertTrue(texts.toString(), texts.contains("发布爆料") && texts.contains("每日登录"));
        // The total line is the formatted total_experience string with the same 15.
        assertEquals(experience.getString(R.string.total_experience, 15),
                Host.textOf(experience, R.id.tv_total_experience));
        // The newest record, the broke, opens the news it was posted on.
        records.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("20003", Host.nextStartedIntent(experience).getStringExtra("EXTRA_SINGLE_NEWS_ID"));
    }

}
