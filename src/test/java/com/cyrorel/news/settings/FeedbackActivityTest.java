/*
 * Tests the feedback screen under Robolectric against a NewsServer started for each test. The
 * first test signs in, reaches the screen from the settings list, submits padded text, confirms
 * the thank-you alert and then reads the newest stored entry. The second submits empty and then
 * blank text, and checks that the screen stays open and the store does not grow. setUp clears the
 * saved account first, so the second test runs signed out.
 */
package com.cyrorel.news.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.my.SetInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.NewsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending feedback (settings item 4). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sendsFeedback() {
        String phone = "13800001121";
        Host.signIn(phone);
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetInfoActivity.class));
        // Row index 3 is the fourth row of the settings list, the one the class comment calls item
        // 4.
        Activity feedback = Host.openFromListRow(settings, 3);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("  夜间模式太暗了  ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The alert is awaited rather than checked at once; it is matched by its text anywhere in
        // the latest dialog's view tree.
        Host.waitUntil("the thank-you alert", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && Host.texts(dialog.getWindow().getDecorView()).contains("您的意见我们会尽快处理，谢谢反馈 ！");
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that whatever the positive button posted has run before
        // isFinishing is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
        synchronized (server.store) {
            JsonObject last = server.store.feedback.get(server.store.feedback.size() - 1);
            // The entry is tied to the signed-in account: its userId must equal the id the server
            // holds for the phone used to sign in.
            assertEquals(server.userIdOf(phone), last.get("userId").getAsString());
            // The typed text was "  夜间模式太暗了  " and the stored content has neither pair of spaces,
            // so the text is trimmed before it is stored.
            assertEquals("夜间模式太暗了", last.get("content").getAsString());
        }
    }

    @Test
    public void rejectsEmptyFeedback() {
        // The count taken before submitting is the baseline, so the final check holds whatever the
        // store already held.
        int stored;
        synchronized (server.store) {
            stored = server.store.feedback.size();
        }
        Activity feedback = Host.start(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        EditText content = (EditText) feedback.findViewById(R.id.etContent);
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("内容不能为空！", String.valueOf(content.getError()));
        // Clearing the error first makes the next assertion prove that the blank submit set it
        // again, not that the first submit left it behind.
        content.setError(null);
        // Text of only spaces counts as empty too, matching the trimming seen in sendsFeedback.
        content.setText("   ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("内容不能为空！", String.valueOf(content.getError()));
        assertFalse(feedback.isFinishing());
        synchronized (server.store) {
            assertEquals(stored, server.store.feedback.size());
        }
    }
}
