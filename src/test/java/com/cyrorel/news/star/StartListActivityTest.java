/*
 * Tests the ranking list that StartListActivity shows for the type passed in EXTRA_ARG_TYPE. For
 * type 2 it waits for three rows and checks the first rank label. It then clicks each row and
 * checks that the started intent names StarInfoActivity with the id of a user marked as a star,
 * whose nickname matches the row. For type 1 it waits for five rows and checks how the rank labels
 * change from the fourth row on.
 */
package com.cyrorel.news.star;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartListActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rankingsListUsersAndOpenTheirProfiles() {
        Host.signIn("13800007701");
        Intent stars = new Intent(RuntimeEnvironment.getApplication(), StartListActivity.class);
        // Under type 2 every row belongs to a user marked star in the store, as the loop checks
        // for each row.
        stars.putExtra(StartListActivity.EXTRA_ARG_TYPE, 2);
        Activity starList = Host.start(stars);
        RecyclerView list = Host.listWithRows(starList, 3);
        assertEquals("TOP1", Host.textInRow(list, 0, R.id.tv_num));
        for (int i = 0; i < 3; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each click's intent is taken before the next click, so every row is matched to its
            // own intent.
            Intent profile = shadowOf(starList).getNextStartedActivity();
            assertEquals(StarInfoActivity.class.getName(), profile.getComponent().getClassName());
            Store.User user = server.store.users.get(profile.getStringExtra(StarInfoActivity.EXTRA_USER_ID));
            assertTrue(user.star);
            assertEquals(user.nickName, Host.textInRow(list, i, R.id.nick_name));
        }

        // Type 1 ranks the fans: the marked ones and every author in 范儿, five in the seed.
        Intent fans = new Intent(RuntimeEnvironment.getApplication(), StartListActivity.class);
        fans.putExtra(StartListActivity.EXTRA_ARG_TYPE, 1);
        RecyclerView fanList = Host.listWithRows(Host.start(fans), 5);
        assertEquals("TOP3", Host.textInRow(fanList, 2, R.id.tv_num));
        // Labels carry the TOP prefix only for the first three ranks: position 2 reads TOP3 and
        // position 3 reads a bare 4.
        assertEquals("4", Host.textInRow(fanList, 3, R.id.tv_num));
    }
}
