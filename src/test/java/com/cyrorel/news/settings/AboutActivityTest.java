/*
 * Tests that the about page shows the app version, reached the way a user reaches it: signing in,
 * opening the Mine tab, opening settings, then tapping the about row.
 */
package com.cyrorel.news.settings;

import android.app.Activity;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.my.SetInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The about page, reached as a user does: Mine tab -> setting -> item 5. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsAppVersion() {
        final Activity home = Host.openMineTab(Host.signIn("13800001131"));
        // Waits until the Mine tab has put the settings entry on screen.
        Host.waitUntil("the Mine tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.setting) != null;
            }
        });
        home.findViewById(R.id.setting).performClick();
        Activity settings = Host.next(home);
        assertEquals(SetInfoActivity.class, settings.getClass());
        // Collects every text in the settings window, so the row labels can be checked before one
        // is tapped.
        List<String> items = Host.texts(settings.getWindow().getDecorView());
        assertTrue(items.toString(), items.containsAll(java.util.Arrays.asList("初始化支付密码", "修改支付密码",
                "第三方账号绑定设置", "意见反馈", "关于大爆料")));
        // Row index 4 is the fifth item, the about entry.
        Activity about = Host.openFromListRow(settings, 4);
        List<String> texts = Host.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("1.00.0802"));
    }
}
