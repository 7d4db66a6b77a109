/*
 * Checks the followed-people list. The user follows authors 10001 and 10002 through Host.follow,
 * then opens Mine and its attention entry, and expects two rows with 10001 first. Tapping a row
 * opens StarInfoActivity. The unfollow button is confirmed through the latest AlertDialog's
 * positive button, after which the list drops to one row and the store keeps only 10002.
 */
package com.cyrorel.news.my;

import android.app.*;
import android.content.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.*;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.star.StarInfoActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.util.*;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsFollowedPeopleAndUnfollowsOne() throws Exception {
        Activity hot = Host.signIn("13800001021");
        String me = server.userIdOf("13800001021");
        // Follows two authors through the profile screen's endpoint.
        for (String author : new String[] {"10001", "10002"}) {
            Host.follow(me, author);
        }
        Activity home = Host.openMineTab(hot);
        home.findViewById(R.id.my_attention_layout).performClick();
        Activity follows = Host.next(home);

        RecyclerView list = Host.listWithRows(follows, 2);
        String name;
        synchronized (server.store) {
            // The expected nickname comes from the store under its lock, so the check holds for
            // whatever name the backend gives user 10001.
            name = server.store.users.get("10001").nickName;
        }
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nick_name);
        assertEquals(name, first.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StarInfoActivity.class.getName(), Host.nextStartedIntent(follows).getComponent().getClassName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUnFollow).performClick();
        // The row stays until the test presses the positive button of the dialog that the unfollow
        // tap raised.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitForRows(list, 1);
        synchronized (server.store) {
            // Only this user's follow map is checked: the 10001 key must be gone and 10002 must
            // remain.
            assertEquals(Arrays.asList("10002"), new ArrayList<>(server.store.follows.get(me).keySet()));
        }
    }
}
