/*
 * Robolectric tests of tipping through the cashier (PayActivity) against a running back end: a tip
 * for an addition, a tip from a news page's award view, and one from a broke's award dialog. Each
 * test signs in and usually sets a pay password and balance through BrokePayActivityTest. It
 * drives the screens by clicks and starts each screen the previous one asked for from the recorded
 * intent, handing result codes back by hand. It then checks the order's kind, relation and paid
 * flag, and the balances, in the server's store.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.hotnews.BrokeDetailActivity;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        // Each test starts the back end and clears the account stored for the application, so the
        // sign-in that follows sets the only account.
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Tip an addition (PayTipActivity), pay it at the cashier from the balance; the author is credited. */
    @Test
    public void tipAdditionAndPayFromBalance() {
        Host.signIn("13800000961");
        final String uid = server.userIdOf("13800000961");
        // Sets the pay password and a balance of 5; the end balance checked below, 3.5, is 5 less
        // the 1.5 tip.
        BrokePayActivityTest.payPasswordAndBalance(server, "13800000961", "5");
        Activity tip = Host.start(new Intent(RuntimeEnvironment.getApplication(), PayTipActivity.class)
                .putExtra("extra_arg_relation_id", "41001"));
        EditText amount = (EditText) tip.findViewById(R.id.et_amount);
        // Three decimal places are refused: the field shows the format error and the pay button
        // stays disabled until 1.5, with one decimal, is typed.
        amount.setText("1.234");
        assertEquals("金额格式不对！", String.valueOf(amount.getError()));
        assertFalse(tip.findViewById(R.id.btn_pay).isEnabled());
        amount.setText("1.5");
        tip.findViewById(R.id.btn_pay).performClick();
        Activity pay = Host.next(tip);
        assertTrue(Host.texts(pay.getWindow().getDecorView()).contains("￥1.5"));
        pay.findViewById(R.id.pay_dialog_action).performClick();
        // With no payment way chosen, the action is refused with a toast.
        assertEquals(pay.getString(R.string.pay_no_payment_mode), ShadowToast.getTextOfLatestToast());
        ((RadioButton) pay.findViewById(R.id.pay_radio_balance)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        // Robolectric only records the start, so the test starts the password screen from the
        // recorded intent and later hands its result code back to the cashier itself.
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(pay, ValidWithDrawPayActivity.class);
        Activity password = Host.start(ask.intent);
        password.findViewById(R.id.btnOk).performClick();
        assertEquals("密码不能为空！", String.valueOf(((EditText) password.findViewById(R.id.etPassword)).getError()));
        ((EditText) password.findViewById(R.id.etPassword)).setText("123456");
        // The password payPasswordAndBalance set, the same 123456 that payFromBalance types.
        password.findViewById(R.id.btnOk).performClick();
        Host.waitUntil("the payment", password::isFinishing);
        shadowOf(pay).receiveResult(ask.intent, shadowOf(password).getResultCode(), null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Store.Order order = server.lastOrder(uid);
        assertEquals("award", order.kind);
        assertTrue(order.paid);
        // The store is read under its own monitor, as every store read in these tests is; user
        // 10004 is the account this tip is expected to credit with the full 1.5.
        synchronized (server.store) {
            assertEquals(3.5, server.store.users.get(uid).balance, 0.001);
            assertEquals(1.5, server.store.users.get("10004").balance, 0.001);
        }
    }

    /** A tip from the news page's 打赏 (the page's own request): paid from the balance, the page shows the new award total. */
    @Test
    public void tipNewsFromItsPage() {
        Host.signIn("13800000963");
        final String uid = server.userIdOf("13800000963");
        BrokePayActivityTest.payPasswordAndBalance(server, "13800000963", "5");
        com.cyrorel.news.binding.FragmentHotnewsBinding page = SurveyBonusOrderActivityTest.openPage("20001");
        final Activity hot = (Activity) page.getRoot().getContext();
        // Tapping the card opens the full text; the award view in its action bar is waited for
        // until it is shown.
        page.cardView.performClick();
        final android.view.View award = page.detailView.actionView.payBonusView;
        Host.waitUntil("the full text", award::isShown);
        award.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView amounts = (android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.list);
        // The dialog's list is measured (exactly 1080 wide, at most 2000 high, in View.MeasureSpec
        // mode bits) and laid out, since a RecyclerView has no view holders for its positions
        // until it is laid out.
        amounts.measure(1080 | 0x40000000, 2000 | 0x80000000);
        amounts.layout(0, 0, 1080, amounts.getMeasuredHeight());
        dialog.findViewById(R.id.et_message).requestFocus();
        // Preset position 1 is the 1.00 the cashier shows and the balance loses: 5 less 1 leaves
        // 4.
        amounts.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(hot, PayActivity.class);
        Activity pay = Host.start(ask.intent);
        assertTrue(Host.texts(pay.getWindow().getDecorView()).contains("￥1.00"));
        SurveyBonusOrderActivityTest.payFromBalance(pay);
        Store.Order order = server.lastOrder(uid);
        assertEquals("20001", order.relationId);
        assertEquals(3, order.type);
        assertTrue(order.paid);
        final String total;
        synchronized (server.store) {
            assertEquals(4.0, server.store.users.get(uid).balance, 0.001);
            // The award total is formatted while the lock is held, and the page must show that
            // figure once the cashier's result reaches it.
            total = String.format("%.2f", server.store.awardTotal("20001"));
        }
        shadowOf(hot).receiveResult(ask.intent, shadowOf(pay).getResultCode(), null);
        Host.waitUntil("the new award total", () -> Host.texts(hot.getWindow().getDecorView()).contains(total));
    }

    /** A tip from a broke's award button (PayTipDialog): a custom amount left empty is refused; Alipay answers unpaid. */
    @Test
    public void tipDialogAndUnpaidAlipay() {
        Host.signIn("13800000962");
        final String uid = server.userIdOf("13800000962");
        final BrokeDetailActivity detail = (BrokeDetailActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), BrokeDetailActivity.class)
                .putExtra("EXTRA_SINGLE_NEWS_ID", "40001"));
        detail.findViewById(R.id.award_button).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView amounts = (android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.list);
        amounts.measure(1080 | 0x40000000, 2000 | 0x80000000);
        amounts.layout(0, 0, 1080, amounts.getMeasuredHeight());
        // Position 5 with its custom amount left empty is refused at submit with a toast, and the
        // dialog stays open for another pick.
        amounts.findViewHolderForAdapterPosition(5).itemView.performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择正确的金额", ShadowToast.getTextOfLatestToast());
        // Laid out again so the holder for position 2 is current after the first submit.
        amounts.measure(1080 | 0x40000000, 2000 | 0x80000000);
        amounts.layout(0, 0, 1080, amounts.getMeasuredHeight());
        // the user types the message first (on a device the field holds the focus the preset tap hides the keyboard of)
        dialog.findViewById(R.id.et_message).requestFocus();
        ((EditText) dialog.findViewById(R.id.et_message)).setText("加油");
        amounts.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(detail, PayActivity.class);
        // The detail screen asks for the cashier's result under request code 74.
        assertEquals(74, ask.requestCode);
        Activity pay = Host.start(ask.intent);
        assertTrue(Host.texts(pay.getWindow().getDecorView()).contains("￥5.00"));
        ((RadioButton) pay.findViewById(R.id.pay_radio_zfb)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        // Alipay answering unpaid shows the failure toast; the order still holds the message and
        // the 5.00 amount, stays unpaid, and the cashier ends with RESULT_CANCELED.
        Host.waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order order = server.lastOrder(uid);
        assertEquals("award", order.kind);
        assertEquals("40001", order.relationId);
        assertEquals("加油", order.message);
        assertEquals(5.0, order.amount, 0.001);
        assertFalse(order.paid);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
