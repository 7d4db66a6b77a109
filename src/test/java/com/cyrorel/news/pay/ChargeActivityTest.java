/*
 * Checks the top-up screen ChargeActivity. The amount field drives the submit button and an inline
 * error. Submit creates a charge order through the chosen method. With no method tapped the order
 * uses Alipay (method 0) and is answered unpaid. After WeChat is tapped the order has method 1 and
 * adds to the balance only when the test calls markPaid.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** A top-up by Alipay answers unpaid; one by WeChat becomes balance once the test pays it. */
    @Test
    public void topUp() {
        Host.signIn("13800000941");
        final String uid = server.userIdOf("13800000941");
        Activity charge = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class));
        EditText money = (EditText) charge.findViewById(R.id.etMoney);
        money.setText("12.5");
        // No method was tapped, so the order goes by the default and is recorded as method 0.
        charge.findViewById(R.id.btSubmit).performClick();
        Host.waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order alipay = server.lastOrder(uid);
        assertEquals(0, alipay.method);
        assertFalse(alipay.paid);

        charge.findViewById(R.id.rlWeiChat).performClick();
        charge.findViewById(R.id.btSubmit).performClick();
        // The test waits for a new order, distinct from the Alipay one and recorded with method 1.
        Host.waitUntil("a WeChat order", () -> server.lastOrder(uid) != alipay && server.lastOrder(uid).method == 1);
        synchronized (server.store) {
            // Before payment the balance is still 0.
            assertEquals(0.0, server.store.users.get(uid).balance, 0.001);
        }
        assertTrue(server.markPaid(server.lastOrder(uid).orderNo));
        synchronized (server.store) {
            // After markPaid the entered amount is credited: 0 + 12.5 = 12.5.
            assertEquals(12.5, server.store.users.get(uid).balance, 0.001);
        }
    }

    /** The amount check: empty disables submit silently, a malformed amount shows an error. */
    @Test
    public void amountCheck() {
        Host.signIn("13800000942");
        Activity charge = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class));
        EditText money = (EditText) charge.findViewById(R.id.etMoney);
        // The field starts empty, so submit is disabled from the start.
        assertFalse(charge.findViewById(R.id.btSubmit).isEnabled());
        // Each bad amount (three decimals, zero, two points) gets the format error and keeps
        // submit disabled; the value doubles as the assertion message.
        for (String bad : new String[]{"1.234", "0", "1.2.3"}) {
            money.setText(bad);
            assertEquals(bad, "金额格式不对！", String.valueOf(money.getError()));
            assertFalse(charge.findViewById(R.id.btSubmit).isEnabled());
        }
        // Clearing the text, clearing the error, then setting empty text again shows that empty
        // input adds no error of its own.
        money.setText("");
        money.setError(null);
        money.setText("");
        assertNull(money.getError());
        assertFalse(charge.findViewById(R.id.btSubmit).isEnabled());
        // 0.01, the smallest positive amount with two decimals, enables submit.
        money.setText("0.01");
        assertTrue(charge.findViewById(R.id.btSubmit).isEnabled());
    }
}
