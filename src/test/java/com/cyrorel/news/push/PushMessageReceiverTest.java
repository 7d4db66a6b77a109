/*
 * Tests that push messages delivered as broadcasts set the unread dots: first the Mine tab's red
 * point, then the per-kind dots on My messages. It then checks that visiting the funds list clears
 * only that kind's dot once My messages returns to the foreground.
 */
package com.cyrorel.news.push;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.cyrorel.news.*;
import com.cyrorel.news.login.AccountStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import backend.NewsServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    /** A funds and a platform message show the Mine tab's red point and their dots; opening the funds list clears its dot. */
    @Test
    public void pushMessagesSetTheUnreadDots() {
        // Starts a fresh server and a logged-out state, as the setUp methods in the other tests
        // do.
        NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
        Activity home = Host.openMineTab(Host.signIn("13800001201"));
        View redPoint = home.findViewById(R.id.notification_red_point);
        assertEquals(View.GONE, redPoint.getVisibility());

        for (String type : new String[] {"1009", "3007"}) {
            // Each broadcast carries the push receiver's message action, the app's package as its
            // category, and a JSON payload whose type field selects the message kind.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                    .addCategory("com.cyrorel.news").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\"}"));
        }
        // Lets the receivers and the resulting view updates run.
        Host.settle(100);
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        home.findViewById(R.id.my_notification_layout).performClick();
        Activity messages = Host.next(home);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.found_red_point).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.platform_red_point).getVisibility());
        // No system message was sent, so its dot stays hidden.
        assertEquals(View.GONE, messages.findViewById(R.id.system_red_point).getVisibility());

        // the funds list covers My messages; back from it, the funds dot is gone
        messages.findViewById(R.id.rl_zjdt).performClick();
        Activity funds = Host.next(messages);
        // Drives the lifecycle by hand, as if the funds list covered My messages and was then
        // left. The funds dot is expected to be gone once My messages restarts and starts again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(messages);
        instrumentation.callActivityOnStop(messages);
        instrumentation.callActivityOnPause(funds);
        instrumentation.callActivityOnRestart(messages);
        instrumentation.callActivityOnStart(messages);
        assertEquals(View.GONE, messages.findViewById(R.id.found_red_point).getVisibility());
        // Only the funds list was opened, so the platform dot remains.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.platform_red_point).getVisibility());
    }
}
