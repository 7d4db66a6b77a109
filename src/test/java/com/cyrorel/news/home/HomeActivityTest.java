/*
 * Checks the bottom tab bar and the double-back exit on the home screen. Tapping a tab shows that
 * tab's fragment and hides the others, which shown() confirms by scanning the fragment manager.
 * Back presses go through dispatchKeyEvent. Instead of waiting, the case rewinds the activity's
 * lastBackPressTime field to simulate time passing.
 */
package com.cyrorel.news.home;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.publish.PublishFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the single added, unhidden fragment whose tag ends in "Fragment", and fails if two
     * are visible. Fragments with no tag or another tag are ignored.
     */
    private static Fragment shown(HomeActivity home) {
        Fragment visible = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().endsWith("Fragment") && f.isAdded() && !f.isHidden()) {
                assertEquals("one tab at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Clicks a bottom tab by view id and allows 100 ms for the fragment transaction before reading
     * which fragment is visible.
     */
    private static Fragment tap(HomeActivity home, int tab) {
        home.findViewById(tab).performClick();
        Host.settle(100);
        return shown(home);
    }

    /**
     * Only ACTION_DOWN is sent, so the home screen has to act on the key-down of back.
     */
    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        HomeActivity home = Host.openHome("13800007301");
        Fragment homeTab = shown(home);
        assertTrue(homeTab instanceof HomeTabFragment);
        assertTrue(tap(home, R.id.home_tab_hot) instanceof HotFragment);
        assertTrue(tap(home, R.id.home_tab_publish) instanceof PublishFragment);
        assertTrue(tap(home, R.id.home_tab_mine) instanceof MineFragment);
        // Each tab is made once and shown again later.
        assertSame(homeTab, tap(home, R.id.home_tab_home));
        assertTrue(homeTab.isVisible());

        back(home);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press more than 2 s later only warns again.
        home.lastBackPressTime -= 2500;
        ShadowToast.reset();
        back(home);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A press right after the warning, within 2 s of it, finishes the activity.
        back(home);
        assertTrue(home.isFinishing());
    }
}
