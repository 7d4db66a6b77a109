package com.cyrorel.news.star;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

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

    private static RecyclerView ranking(Activity list, int rows) {
        RecyclerView view = list.findViewById(android.R.id.list);
        waitRows(view, rows);
        return view;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void waitRows(final RecyclerView list, final int rows) {
        Host.waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    @Test
    public void rankingsListUsersAndOpenTheirProfiles() {
        Host.signIn("13800007701");
        Intent stars = new Intent(RuntimeEnvironment.getApplication(), StartListActivity.class);
        stars.putExtra(StartListActivity.EXTRA_ARG_TYPE, 2);
        Activity starList = Host.start(stars);
        RecyclerView list = ranking(starList, 3);
        assertEquals("TOP1", text(list, 0, R.id.tv_num));
        for (int i = 0; i < 3; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent profile = shadowOf(starList).getNextStartedActivity();
            assertEquals(StarInfoActivity.class.getName(), profile.getComponent().getClassName());
            Store.User user = server.store.users.get(profile.getStringExtra(StarInfoActivity.EXTRA_USER_ID));
            assertTrue(user.star);
            assertEquals(user.nickName, text(list, i, R.id.nick_name));
        }

        // Type 1 ranks the fans: the marked ones and every author in 范儿, five in the seed.
        Intent fans = new Intent(RuntimeEnvironment.getApplication(), StartListActivity.class);
        fans.putExtra(StartListActivity.EXTRA_ARG_TYPE, 1);
        RecyclerView fanList = ranking(Host.start(fans), 5);
        assertEquals("TOP3", text(fanList, 2, R.id.tv_num));
        assertEquals("4", text(fanList, 3, R.id.tv_num));
    }
}
