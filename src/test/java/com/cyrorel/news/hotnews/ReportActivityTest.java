/*
 * Drives the news report screen end to end: openReport signs in, opens a news page, expands it,
 * taps its report entry and checks that the report screen got the news id. The tests then fill the
 * reason spinner and text and tap the submit button, which is found by its label. Each outcome is
 * checked against the toast shown and against the in-process NewsServer's store. The store is
 * always read under its own lock, and the report count is compared before and after, so reports
 * stored earlier do not disturb the check.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reporting a news item from its page. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private static final String PHONE = "13800000811";

    /**
     * Started when each test instance is built; JUnit makes a new instance for every test method,
     * so each test gets this call.
     */
    private final NewsServer server = NewsServer.start();

    @Test
    public void reportsANewsWithAReason() {
        final Activity report = openReport("20011");
        ((Spinner) report.findViewById(R.id.report_spinner)).setSelection(1);
        ((EditText) report.findViewById(R.id.report_content)).setText("  标题与内容不符  ");
        final int before = reports();
        button(report, "提交").performClick();
        // Submitting goes to the server asynchronously, so the test polls until the report screen
        // finishes itself, which happens only after success.
        Host.waitUntil("the report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing();
            }
        });
        assertEquals(HotNewsFragmentTest.str(R.string.report_success), ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            assertEquals(before + 1, server.store.reports.size());
            JsonObject stored = server.store.reports.get(before);
            assertEquals("标题与内容不符", stored.get("content").getAsString());
            assertEquals("20011", stored.get("relationId").getAsString());
            // Spinner position 1 is expected to reach the server as report type 2.
            assertEquals(2, stored.get("type").getAsInt());
            assertEquals(server.userIdOf(PHONE), stored.get("userId").getAsString());
        }
    }

    @Test
    public void emptyTextIsRefusedAndBlankTextGetsTheServersAnswer() {
        final Activity report = openReport("20012");
        int before = reports();
        button(report, "提交").performClick();
        // An empty text is refused locally with a toast at once, so no waiting is needed before
        // the check.
        assertEquals(HotNewsFragmentTest.str(R.string.report_conent_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.report_content)).setText("   ");
        button(report, "提交").performClick();
        Host.waitUntil("the server's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报内容不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(report.isFinishing());
        assertEquals(before, reports());
    }

    private Activity openReport(String newsId) {
        Host.signIn(PHONE);
        Activity page = HotNewsFragmentTest.open(newsId);
        HotNewsFragmentTest.expand(page);
        page.findViewById(R.id.tv_report).performClick();
        // Host.next returns the activity that the page started, here the report screen.
        Activity report = Host.next(page);
        assertTrue(report instanceof ReportActivity);
        assertEquals(newsId, report.getIntent().getStringExtra("EXTRA_REPORT_ID"));
        return report;
    }

    /**
     * Counts stored reports under the store's lock, because the server writes that list from its
     * own thread.
     */
    private int reports() {
        synchronized (server.store) {
            return server.store.reports.size();
        }
    }

    private static View button(Activity activity, String text) {
        return Host.viewWithText(activity.getWindow().getDecorView(), text);
    }
}
