/*
 * Exercises the channel editor reached from the home screen. The right button toggles edit mode,
 * and taps on grid cells move channels between the user's list and the pool below it. Finishing
 * saves the order both on the server and in the local tab cache, then returns RESULT_OK so home
 * redraws its pager titles. Each case starts a fresh server, clears the stored account, and reads
 * the server's store directly to check what was saved.
 */
package com.cyrorel.news.channel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.NewsTabItem;
import com.cyrorel.news.home.HomeActivity;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    /**
     * The running server, whose store holds each user's saved tab codes.
     */
    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Settling first lets the grid lay out, so a holder exists at position;
     * findViewHolderForAdapterPosition returns null for an unlaid row. Settling after the click
     * lets the move it causes take effect before the next assertion.
     */
    private static void tapCell(RecyclerView grid, int position) {
        Host.settle(0);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle(0);
    }

    /**
     * Reads the right toolbar button, whose label tells edit mode (完成) from normal mode.
     */
    private static String button(Activity channels) {
        return ((TextView) channels.findViewById(R.id.btn_right)).getText().toString();
    }

    /**
     * Lists the labels of the tabs NewsTabCache holds, in order, for comparison with what the
     * editor saved.
     */
    private static List<String> cachedLabels() {
        List<String> labels = new ArrayList<>();
        for (NewsTabItem item : NewsTabCache.getTabList(RuntimeEnvironment.getApplication())) {
            labels.add(item.getLableName());
        }
        return labels;
    }

    @Test
    public void editModeMovesAChannelAndSavesTheOrder() {
        HomeActivity home = Host.openHome("13800007801");
        home.findViewById(R.id.more).performClick();
        final Activity channels = Host.next(home);
        RecyclerView grid = channels.findViewById(R.id.recy);
        // Header, the 7 tabs, the second header; the pool offers nothing the user lacks.
        Host.waitForRows(grid, 9);

        channels.findViewById(R.id.btn_right).performClick();
        assertEquals("完成", button(channels));
        tapCell(grid, 2);   // 明星 leaves my channels...
        // The count stays at 9 because the cell moves from one section to the other rather than
        // being dropped.
        assertEquals(9, grid.getAdapter().getItemCount());
        tapCell(grid, 8);   // ...and comes back at the end.
        channels.findViewById(R.id.btn_right).performClick();
        Host.waitUntil("the save", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channels.isFinishing();
            }
        });
        assertEquals("频道保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());
        // The codes line up position by position with the labels below: 明星 (0000001) has moved
        // from second to last.
        List<String> order = Arrays.asList("0000004", "0000002", "0000003", "0000005", "0000006", "0000007", "0000001");
        assertEquals(order, server.store.users.get(server.userIdOf("13800007801")).tabs);
        List<String> labels = Arrays.asList("热点", "范儿", "身边", "科技", "娱乐", "体育", "明星");
        assertEquals(labels, cachedLabels());

        // The home screen redraws its tabs in the new order.
        shadowOf(home).receiveResult(channels.getIntent(), Activity.RESULT_OK, null);
        Host.settle(100);
        assertEquals(labels, Host.pagerTitles(home.findViewById(R.id.magic_indicator)));
    }

    @Test
    public void finishWithNoChannelDoesNothingAndBackCancels() {
        Host.signIn("13800007802");
        Activity channels = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class));
        RecyclerView grid = channels.findViewById(R.id.recy);
        Host.waitForRows(grid, 9);
        channels.findViewById(R.id.btn_right).performClick();
        // Tapping position 1 seven times removes all 7 channels, since after each removal the next
        // channel moves up into that cell.
        for (int i = 0; i < 7; i++) {
            tapCell(grid, 1);
        }
        // With no channel left, the finish tap is refused. The button stays 完成, the screen stays
        // open, and the user's tabs on the server stay null.
        channels.findViewById(R.id.btn_right).performClick();
        Host.settle(500);
        assertEquals("完成", button(channels));
        assertFalse(channels.isFinishing());
        assertNull(server.store.users.get(server.userIdOf("13800007802")).tabs);

        // Back leaves with RESULT_CANCELED, and the cache still holds the original 7 tabs, so the
        // emptied list was never written anywhere.
        channels.findViewById(R.id.back_icon).performClick();
        assertTrue(channels.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(channels).getResultCode());
        assertEquals(7, cachedLabels().size());
    }
}
