/*
 * Checks the Mine tab's two lists of the user's own posts, one reached through the fan entry and
 * one through the side entry. Posts are created through the publish endpoint, each with a picture:
 * two in section 0000002 and two with a location in section 0000003. Rows are expected newest
 * first. A tap opens the news screen, and in the side list the intent carries the item's id as an
 * extra.
 */
package com.cyrorel.news.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.cyrorel.news.*;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyFanActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Submits through the publish screen's endpoint. */
    private void submit(String userId, String section, String title, String extra) throws Exception {
        // Each submission carries one picture URL built on the store's pictureHost, so every row
        // has an image to show.
        Host.postJson("https://news-api.example/app-mobile/mobile/person/addtougao", "{\"basic\":{\"userId\":\"" + userId
                + "\",\"sectionCode\":\"" + section + "\",\"title\":\"" + title + "\",\"content\":\"about " + title + "\"" + extra
                + "},\"files\":[{\"hdPictureUrl\":\"" + server.store.pictureHost + "pic/a.png\"}]}");
        // The 5 ms pause after every post keeps creation times distinct, which fixes the order
        // asserted below: Shoes above Coat, Park above Street.
        Thread.sleep(5);
    }

    @Test
    public void listsMyFanAndSidePosts() throws Exception {
        Activity hot = Host.signIn("13800001101");
        String me = server.userIdOf("13800001101");
        submit(me, "0000002", "Coat", "");
        submit(me, "0000002", "Shoes", "");
        String side = ",\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"location\":\"北京东城\"";
        submit(me, "0000003", "Street", side);
        submit(me, "0000003", "Park", side);
        String street;
        // Street's status is changed under the store lock before any screen loads, and Street
        // still appears in the side list afterwards.
        synchronized (server.store) {
            street = Host.newsIdTitled("Street");
            // Backend staff review one of them.
            server.store.news.get(street).status = 3;
        }
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_fan_layout).performClick();
        Activity fan = Host.next(home);
        // Only the two section 0000002 posts are expected here; the located posts belong to the
        // side list.
        RecyclerView list = Host.listWithRows(fan, 2);
        assertEquals("Shoes", Host.textInRow(list, 0, R.id.title));
        assertEquals("Coat", Host.textInRow(list, 1, R.id.title));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_vote).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = Host.nextStartedIntent(fan);
        assertEquals(HotNewsActivity.class.getName(), intent.getComponent().getClassName());

        // The home activity is still alive beneath the fan list, so its side entry can be tapped
        // without going back.
        home.findViewById(R.id.my_side_layout).performClick();
        Activity near = Host.next(home);
        list = Host.listWithRows(near, 2);
        assertEquals("Park", Host.textInRow(list, 0, R.id.title));
        assertEquals("Street", Host.textInRow(list, 1, R.id.title));
        // tv_right shows the location string that was sent in the submission's extra fields.
        assertEquals("北京东城", Host.textInRow(list, 1, R.id.tv_right));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        intent = Host.nextStartedIntent(near);
        // The extra must carry the tapped item's own id, which is checked against the id read from
        // the store.
        assertEquals(street, intent.getStringExtra("EXTRA_SINGLE_NEWS_ID"));
    }
}
