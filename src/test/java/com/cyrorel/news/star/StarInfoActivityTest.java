/*
 * Tests the profile screen that StarInfoActivity opens for the user id in its intent, against a
 * NewsServer created for each test. The first test waits for a profile's name, posts and follow
 * button. It checks the remark and the fan count against the server's store, opens a post, and
 * then follows and unfollows, checking the store after each change. The second test checks the
 * text for an empty remark, and the toast and finish for an intent without an id. The follows and
 * fans helpers read the store under its lock.
 */
package com.cyrorel.news.star;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.hotnews.HotNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile with their posts, and following them from it. */
@RunWith(RobolectricTestRunner.class)
public class StarInfoActivityTest {
    private static final String PHONE = "13800000831";

    /**
     * JUnit makes a new instance for each test method, so this initializer starts a server for
     * every test, as setUp does in the other tests.
     */
    private final NewsServer server = NewsServer.start();

    @Test
    public void showsAProfileWithItsPostsAndFollowsFromIt() {
        Host.signIn(PHONE);
        final String me = server.userIdOf(PHONE);
        final Activity profile = open("10002");
        final RecyclerView list = (RecyclerView) profile.findViewById(android.R.id.list);
        Host.waitUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The follow button text is part of the wait, so the follow state has loaded
                // before the test clicks it.
                return list.getAdapter().getItemCount() > 0
                        && "周明远".equals(Host.textOf(profile, R.id.nick_name)) && "+ 关注".equals(Host.textOf(profile, R.id.tv_follow));
            }
        });
        assertEquals("签名：科技与生活", Host.textOf(profile, R.id.remark));
        // The expected count comes from the store at run time: with two users following 10002, the
        // text would read "粉丝 2".
        assertEquals("粉丝 " + fans("10002"), Host.textOf(profile, R.id.fans_count));
        assertEquals(6, list.getAdapter().getItemCount());
        // A RecyclerView only holds view holders for children it has laid out, so without this
        // measure and layout findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent read = shadowOf(profile).getNextStartedActivity();
        // Clicking a post starts HotNewsActivity; the intent is read from the shadow, and the
        // activity is not run.
        assertEquals(HotNewsActivity.class.getName(), read.getComponent().getClassName());

        profile.findViewById(R.id.tv_follow).performClick();
        Host.waitUntil("followed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注".equals(Host.textOf(profile, R.id.tv_follow));
            }
        });
        // After following, the signed-in user's follow map has the profile's id as a key;
        // unfollowing removes it again.
        assertTrue(follows(me).containsKey("10002"));
        profile.findViewById(R.id.tv_follow).performClick();
        Host.waitUntil("unfollowed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "+ 关注".equals(Host.textOf(profile, R.id.tv_follow));
            }
        });
        assertFalse(follows(me).containsKey("10002"));
    }

    @Test
    public void anEmptyRemarkAndAMissingIdHaveTheirTexts() {
        Host.signIn(PHONE);
        final Activity profile = open("10003");
        Host.waitUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "陈可可".equals(Host.textOf(profile, R.id.nick_name));
            }
        });
        // An empty remark is shown as a fixed placeholder after the "签名：" label.
        assertEquals("签名：他什么都没有写", Host.textOf(profile, R.id.remark));
        assertEquals("粉丝 " + fans("10003"), Host.textOf(profile, R.id.fans_count));

        // The requests still go out after finish(), and their answers replace the shared toast later.
        Activity none = org.robolectric.Robolectric.buildActivity(StarInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StarInfoActivity.class)).create().get();
        assertEquals("用户ID不能为null", ShadowToast.getTextOfLatestToast());
        // With no id the screen finishes itself during create.
        assertTrue(none.isFinishing());
    }

    private static Activity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarInfoActivity.class);
        // The id goes in under this literal key.
        intent.putExtra("value_user_id", userId);
        return Host.start(intent);
    }

    private Map<String, Integer> follows(String me) {
        synchronized (server.store) {
            Map<String, Integer> f = server.store.follows.get(me);
            // A copy is returned so callers can use it after the lock is released; a user who
            // follows nobody gets an empty map instead of null.
            return f == null ? new java.util.HashMap<String, Integer>() : new java.util.HashMap<>(f);
        }
    }

    private int fans(String userId) {
        synchronized (server.store) {
            int fans = 0;
            // Counts every user whose follow map holds userId, one per follower: two maps holding
            // 10002 give 2.
            for (Map<String, Integer> f : server.store.follows.values()) {
                fans += f.containsKey(userId) ? 1 : 0;
            }
            return fans;
        }
    }
}
