/*
 * Exercises the broke detail screen against the in-process server. It covers opening a broke from
 * the hot list, listing its additions with the paid one blurred, liking an addition, the tip
 * dialog, and rebinding a recycled row. Each case signs in with its own phone number and reads
 * server state under the store's lock. The shared helpers work as a pair: layout gives a
 * RecyclerView a fixed width so holders are created for its rows, and binding then returns the
 * data-binding object of one of those laid-out rows.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.binding.AttendBrokeListItemBinding;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.pay.BrokePayActivity;
import com.cyrorel.news.pay.BrokePayActivityTest;
import com.cyrorel.news.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import android.databinding.DataBindingUtil;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokeDetailActivityTest {

    /**
     * Replaced mid-test when a case stops the server and starts a new one.
     */
    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** A free broke from the detail page, its additions (the paid one blurred), liking an addition. */
    @Test
    public void readBrokeAndLikeAddition() {
        final Activity hot = Host.signIn("13800000921");
        String uid = server.userIdOf("13800000921");
        final RecyclerView brokes = (RecyclerView) hot.findViewById(R.id.broke_list_view);
        // The click below uses position 1, so the wait needs at least two brokes in the adapter.
        Host.waitUntil("brokes", () -> brokes.getAdapter() != null && brokes.getAdapter().getItemCount() >= 2);
        Host.settle(100);
        brokes.findViewHolderForAdapterPosition(1).itemView.performClick();
        final Activity detail = Host.next(hot);
        assertEquals(BrokeDetailActivity.class, detail.getClass());
        final RecyclerView additions = (RecyclerView) detail.findViewById(R.id.attend_broke_recylcer_view);
        Host.waitUntil("additions", () -> additions.getAdapter().getItemCount() >= 2);
        List<String> texts = Host.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("早上七点已经排起长队，站内指引很清楚。"));
        // Lays the list out so findViewHolderForAdapterPosition returns holders for the addition
        // rows.
        layout(additions);
        // newest first: the seeded additions are the last two (another test may have appended one)
        int n = additions.getAdapter().getItemCount();
        // With three additions these are positions 1 and 2: the paid seeded addition comes first,
        // then the free one.
        AttendBrokeListItemBinding locked = binding(additions, n - 2);
        AttendBrokeListItemBinding free = binding(additions, n - 1);
        assertEquals("听说换乘通道还没开放，具体时间是下个月。", locked.contentView.getText().toString());
        // The mask filter on the text paint is what blurs locked content; the free row's paint has
        // none.
        assertNotNull(locked.contentView.getPaint().getMaskFilter());
        assertNull(free.contentView.getPaint().getMaskFilter());

        free.likeCountView.performClick();
        // The count changes from nothing to "1" only after the server reply, so the test polls
        // rather than asserting at once.
        Host.waitUntil("the like", () -> "1".equals(free.likeCountView.getText().toString()));
        synchronized (server.store) {
            // The server records the like under addition id 41001 as a set of user ids.
            assertTrue(server.store.likes.get("41001").contains(uid));
        }
        free.likeCountView.performClick();
        // A second tap on an addition already liked is answered with the already-liked message.
        assertEquals(detail.getString(R.string.hasLiked), ShadowToast.getTextOfLatestToast());

        // Tapping the locked row starts the pay screen rather than opening the content, with
        // addition 41002 and pay type 2 in its extras.
        locked.getRoot().performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrokePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("41002", pay.getStringExtra("EXTRA_BROKE_PAY_ID"));
        assertEquals(2, pay.getIntExtra("EXTRA_BROKE_PAY_TYEP", 0));
    }

    /** In the tip dialog a lone decimal point is no amount; the header reload after a tip, with the server gone, is reported. */
    @Test
    public void tipDialogPartialAmountAndFailedReload() {
        Host.signIn("13800000922");
        final BrokeDetailActivity detail = (BrokeDetailActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), BrokeDetailActivity.class)
                .putExtra("EXTRA_SINGLE_NEWS_ID", "40001"));
        detail.findViewById(R.id.award_button).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView amounts = (RecyclerView) dialog.findViewById(R.id.list);
        layout(amounts);
        // Position 5 carries an et_amount field. The tap selects that row, and the list is laid
        // out again so the field is bound before text is set.
        amounts.findViewHolderForAdapterPosition(5).itemView.performClick();
        layout(amounts);
        ((EditText) amounts.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.et_amount)).setText(".");
        dialog.findViewById(R.id.tv_submit).performClick();
        // A lone "." has no digits, so the submit is refused with the wrong-amount toast.
        assertEquals("请选择正确的金额", ShadowToast.getTextOfLatestToast());

        layout(amounts);
        // on a device a field of the dialog holds the focus the preset tap hides the keyboard of
        dialog.findViewById(R.id.et_message).requestFocus();
        // Choosing preset position 2 and submitting starts PayActivity for a result, which
        // waitForStart returns.
        amounts.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(detail, PayActivity.class);
        // The server is stopped before the pay result arrives, so the header reload that follows
        // the result fails. Resetting the toasts first leaves only the new failure message to
        // match.
        server.stop();
        ShadowToast.reset();
        shadowOf(detail).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Host.waitUntil("the failed reload reported", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Leaves a running server in the field, so the instance used after this case is live.
        server = NewsServer.start();
    }

    /** A row that showed the user's own addition, reused for another user's, shows the tip button again. */
    @Test
    public void reusedAdditionRowShowsTipAgain() throws Exception {
        Host.signIn("13800000923");
        String uid = server.userIdOf("13800000923");
        // The user's own addition is posted straight to the endpoint before the screen opens, so
        // it is among the additions loaded.
        Host.postJson("https://api.news.example/newshub-mobile/mobile/gather/newschildbroke",
                "{\"userId\":\"" + uid + "\",\"parentId\":\"40001\",\"content\":\"我也在现场。\"}");
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), BrokeDetailActivity.class)
                .putExtra("EXTRA_SINGLE_NEWS_ID", "40001"));
        final RecyclerView additions = (RecyclerView) detail.findViewById(R.id.attend_broke_recylcer_view);
        Host.waitUntil("additions", () -> additions.getAdapter().getItemCount() >= 3);
        layout(additions);
        int mine = 0;
        // Scans from position 0 for the row with the posted text; this relies on that row being
        // among the laid-out holders.
        while (!"我也在现场。".equals(binding(additions, mine).contentView.getText().toString())) {
            mine++;
        }
        AttendBrokeListItemBinding row = binding(additions, mine);
        // A row showing the user's own addition hides the tip button.
        assertEquals(View.GONE, row.tipView.getVisibility());
        ((AttendBrokeAdapter) additions.getAdapter()).onBindViewHolder(
                (AttendBrokeAdapter.BrokeItemHolder) additions.findViewHolderForAdapterPosition(mine), mine == 0 ? 1 : 0);
        assertEquals(View.VISIBLE, row.tipView.getVisibility());
    }

    /**
     * Measures at exactly 1080 wide and up to 6000 tall, then lays out at the measured height.
     * This makes a RecyclerView create and bind holders for the rows that fit.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /**
     * The list must be laid out first; a position without a holder makes this call fail.
     */
    static AttendBrokeListItemBinding binding(RecyclerView list, int position) {
        return DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
