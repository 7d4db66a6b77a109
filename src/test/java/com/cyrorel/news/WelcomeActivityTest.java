/*
 * Checks where the splash screen leads. With no stored account it opens login and finishes itself;
 * with a signed-in account it opens hot news. Backing out during the wait launches nothing, and
 * leaving and quickly returning launches exactly one screen. Every case starts the backend and
 * clears the stored account first, so the routing depends only on what the case itself sets up.
 */
package com.cyrorel.news;

import android.app.Activity;

import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        NewsServer.start();
        // Without this, an account stored by another case would send the splash to hot news
        // instead of login.
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashWithoutAccountOpensLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity next = Host.next(welcome);
        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashWithAccountOpensHotNews() {
        // Signing in stores the account that the splash reads when it decides to open hot news.
        Host.signIn("13800000101");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(HotNewsActivity.class, Host.next(welcome).getClass());
    }

    @Test
    public void backDuringTheSplashOpensNothingAndAQuickReturnOpensTheNextScreenOnce() {
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        // The abandoned splash is fully destroyed, so any started activity polled below must come
        // from the second splash.
        left.pause().stop().destroy();

        // Leaving for a moment and coming back within the two seconds.
        ActivityController<WelcomeActivity> back = Robolectric.buildActivity(WelcomeActivity.class).setup();
        back.pause().stop();
        back.restart().resume();
        // 3000 is longer than the two-second splash wait, so a pending launch has had time to
        // fire.
        Host.settle(3000);
        // One screen in all: the one the returning splash opens.
        assertNotNull(shadowOf(back.get()).getNextStartedActivity());
        // The second poll is empty: resuming after a stop did not schedule a duplicate launch.
        assertNull(shadowOf(back.get()).getNextStartedActivity());
    }
}
