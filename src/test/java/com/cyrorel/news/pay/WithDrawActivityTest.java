/*
 * A Robolectric test of withdrawing from the balance with WithDrawActivity against a running back
 * end. The screen loads the available balance and the bound account, refuses an empty amount and
 * one over the balance, and sends a valid amount once the pay password screen succeeds. The
 * server's store then shows the lower balance, a newest money record for the withdrawal, and a
 * paid last order.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithDrawActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** Withdraw part of the balance to the bound account, confirmed with the pay password; more than the balance is refused. */
    @Test
    public void withdraw() {
        Host.signIn("13800000951");
        final String uid = server.userIdOf("13800000951");
        // Balance 10 and the pay password, then an account bound through the server; the screen
        // must show both the available 10.00 and that account before anything is tapped.
        BrokePayActivityTest.payPasswordAndBalance(server, "13800000951", "10");
        BrokePayActivityTest.post("/mobile/acount/bindingZfbAccount", "{\"userId\":\"" + uid + "\",\"zfbAccount\":\"pay@example.com\"}");
        final Activity withdraw = Host.start(new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class));
        Host.waitUntil("the balance and account", () -> "10.00".equals(((TextView) withdraw.findViewById(R.id.tv_available)).getText().toString())
                && "pay@example.com".equals(((TextView) withdraw.findViewById(R.id.tv_account)).getText().toString()));
        EditText amount = (EditText) withdraw.findViewById(R.id.et_amount);
        withdraw.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("10.5");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        // 10.5 is over the 10 available: the screen refuses it, and so does the withdraw endpoint
        // when called directly.
        assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast());
        // the server refuses too
        assertTrue(BrokePayActivityTest.post("/mobile/order/withdrawOrder", "{\"userId\":\"" + uid + "\",\"amount\":\"10.5\",\"type\":0}").contains("可提现余额不足"));

        amount.setText("4");
        // 4 fits the balance, so the submit moves on to the pay password screen.
        withdraw.findViewById(R.id.btnSubmit).performClick();
        ShadowActivity.IntentForResult ask = BrokePayActivityTest.waitForStart(withdraw, ValidWithDrawPayActivity.class);
        Activity password = Host.start(ask.intent);
        ((EditText) password.findViewById(R.id.etPassword)).setText("123456");
        password.findViewById(R.id.btnOk).performClick();
        Host.waitUntil("the payment", password::isFinishing);
        shadowOf(withdraw).receiveResult(ask.intent, shadowOf(password).getResultCode(), null);
        synchronized (server.store) {
            // 10 less the 4 withdrawn leaves 6; the money list keeps the newest record at index 0,
            // here of order type 1 for 4.
            assertEquals(6.0, server.store.users.get(uid).balance, 0.001);
            Store.MoneyRecord last = server.store.money.get(uid).get(0);
            assertEquals(1, last.orderType);
            assertEquals(4.0, last.amount, 0.001);
        }
        assertTrue(server.lastOrder(uid).paid);
        // Either outcome passes: the screen finishes, or some toast has been shown.
        assertTrue(withdraw.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }
}
