/*
 * Checks buying a paid broke. payPasswordAndBalance sets the pay password 123456 through the user
 * endpoints, then funds the balance with a WeChat top-up that the test marks paid. The pay screen
 * routes by the chosen method. A balance payment goes through ValidWithDrawPayActivity for the
 * password, and the test hands that screen's result back itself. Alipay and WeChat leave orders
 * that the server holds unpaid until markPaid. Whether a broke row opens BrokePayActivity or
 * BrokeDetailActivity follows the store's hasBought record for that user and broke.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.NewsServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokePayActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /** A paid broke on the detail page is bought from the balance with the pay password, then shown in full. */
    @Test
    public void payToPeekFromBalance() {
        final Activity hot = Host.signIn("13800000911");
        String uid = server.userIdOf("13800000911");
        // A balance of 5 covers the 2.00 price, which leaves 3.
        payPasswordAndBalance(server, "13800000911", "5");
        final RecyclerView list = (RecyclerView) hot.findViewById(R.id.broke_list_view);
        // The test waits for at least two rows, then settles so row 0 has a view holder.
        Host.waitUntil("brokes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        Host.settle(100);
        // Row 0 is the paid broke 40002, as the bought check below confirms.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity pay = Host.next(hot);
        assertEquals(BrokePayActivity.class, pay.getClass());
        assertTrue(Host.texts(pay.getWindow().getDecorView()).contains("￥2.00"));

        // Pressing pay with no method chosen only shows the no-payment-mode toast and starts
        // nothing.
        pay.findViewById(R.id.pay_dialog_action).performClick();
        assertEquals(pay.getString(R.string.pay_no_payment_mode), ShadowToast.getTextOfLatestToast());

        ((RadioButton) pay.findViewById(R.id.pay_radio_balance)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        // The balance path asks ValidWithDrawPayActivity for a result; Robolectric only records
        // that request, so the test starts the screen itself.
        ShadowActivity.IntentForResult asked = waitForStart(pay, ValidWithDrawPayActivity.class);
        Activity password = Host.start(asked.intent);
        ((EditText) password.findViewById(R.id.etPassword)).setText("654321");
        password.findViewById(R.id.btnOk).performClick();
        // The wrong password 654321 is refused with the server's message; the password screen
        // stays open and nothing is bought.
        Host.waitUntil("wrong password refused", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing());
        assertFalse(bought(uid, "40002"));

        ((EditText) password.findViewById(R.id.etPassword)).setText("123456");
        password.findViewById(R.id.btnOk).performClick();
        Host.waitUntil("payment", password::isFinishing);
        // Robolectric does not return results on its own, so the password screen's code and intent
        // are fed back to the pay screen, which then shows its success toast and opens the detail.
        shadowOf(pay).receiveResult(asked.intent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bought(uid, "40002"));
        synchronized (server.store) {
            // Subtracting 2.00 from the balance of 5 leaves 3.0 in the store.
            assertEquals(3.0, server.store.users.get(uid).balance, 0.001);
        }
        Activity detail = Host.next(pay);
        assertEquals(BrokeDetailActivity.class, detail.getClass());
        // The full text appears only once the purchase is recorded; before that the broke stays
        // locked.
        Host.waitUntil("the broke in full", () -> Host.texts(detail.getWindow().getDecorView()).contains("据知情人士透露，二期工程明年开工，预计途经大学城。"));
        // The pay screen finishes itself after starting the detail.
        assertTrue(pay.isFinishing());
    }

    /**
     * A balance too low is refused (nothing bought); Alipay answers unpaid and WeChat never answers, so the broke stays
     * locked; once the WeChat order is paid the page's list offers the broke as bought and opens it in full.
     */
    @Test
    public void unpaidOrdersAndALowBalanceKeepTheBrokeLocked() {
        final Activity hot = Host.signIn("13800000912");
        final String uid = server.userIdOf("13800000912");
        // A balance of 1 is below the 2.00 price.
        payPasswordAndBalance(server, "13800000912", "1");
        // brokeRow finds the row by its title, so the test does not depend on the row's position.
        Activity pay = Host.start(brokeRow(hot, "40002"));
        ((RadioButton) pay.findViewById(R.id.pay_radio_balance)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        Activity password = Host.start(waitForStart(pay, ValidWithDrawPayActivity.class).intent);
        ((EditText) password.findViewById(R.id.etPassword)).setText("123456");
        password.findViewById(R.id.btnOk).performClick();
        // The low-balance refusal keeps the password screen open and leaves the balance at 1.0.
        Host.waitUntil("the refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing());
        assertFalse(bought(uid, "40002"));
        synchronized (server.store) {
            assertEquals(1.0, server.store.users.get(uid).balance, 0.001);
        }

        ((RadioButton) pay.findViewById(R.id.pay_radio_zfb)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        // Alipay answers unpaid here, which gives the failure toast and leaves the last order
        // unpaid.
        Host.waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.lastOrder(uid).paid);
        ((RadioButton) pay.findViewById(R.id.pay_radio_weichat)).setChecked(true);
        pay.findViewById(R.id.pay_dialog_action).performClick();
        // Method 1 marks the WeChat order; no answer comes back, so the pay screen stays open and
        // the order stays unpaid.
        Host.waitUntil("a signed WeChat order", () -> server.lastOrder(uid).method == 1);
        Store.Order order = server.lastOrder(uid);
        assertEquals("40002", order.relationId);
        assertFalse(order.paid);
        assertFalse(bought(uid, "40002"));
        assertFalse(pay.isFinishing());
        // Reopening news 20001 rebuilds the broke list; while the order is unpaid, the same row
        // still leads to the pay screen.
        Intent again = brokeRow(Host.start(new Intent(hot, com.cyrorel.news.hotnews.HotNewsActivity.class).putExtra("EXTRA_SINGLE_NEWS_ID", "20001")), "40002");
        assertEquals(BrokePayActivity.class.getName(), again.getComponent().getClassName());

        // Marking the order paid makes hasBought true, so the next rebuilt list routes the same
        // row to the detail screen.
        assertTrue(server.markPaid(order.orderNo));
        Intent open = brokeRow(Host.start(new Intent(hot, com.cyrorel.news.hotnews.HotNewsActivity.class).putExtra("EXTRA_SINGLE_NEWS_ID", "20001")), "40002");
        assertEquals(BrokeDetailActivity.class.getName(), open.getComponent().getClassName());
        final Activity detail = Host.start(open);
        Host.waitUntil("the broke in full", () -> Host.texts(detail.getWindow().getDecorView()).contains("据知情人士透露，二期工程明年开工，预计途经大学城。"));
    }

    /** Taps the broke's row in the news page's list and returns the screen the tap asks for. */
    private Intent brokeRow(final Activity page, String brokeId) {
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.broke_list_view);
        // The test waits for two rows and settles, so the visible rows have view holders before
        // the scan.
        Host.waitUntil("brokes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        Host.settle(100);
        String title;
        synchronized (server.store) {
            // The broke's title is read under the store lock, because the row is matched by its
            // text.
            title = server.store.brokes.get(brokeId).title;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (Host.texts(row).toString().contains(title)) {
                // Draining earlier recorded starts means the intent returned is the one this tap
                // caused, or null if the tap starts nothing.
                while (shadowOf(page).getNextStartedActivity() != null) {
                    // passes over the screens asked for before
                }
                row.performClick();
                return shadowOf(page).getNextStartedActivity();
            }
        }
        // The test fails when no row shows the title.
        throw new AssertionError("no row for " + title);
    }

    private boolean bought(String uid, String id) {
        // hasBought is read under the store's lock, like every other store access in these tests.
        synchronized (server.store) {
            return server.store.hasBought(uid, id);
        }
    }

    public static String post(String path, String json) {
        try {
            // The JSON goes to the backend over a plain HttpURLConnection; setDoOutput turns the
            // request into a POST.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://app.example/app-mobile" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(json.getBytes("UTF-8"));
            // The \A delimiter matches only at the start of input, so a single token is the whole
            // body; an empty body yields "".
            java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError, so the test fails without a checked
            // exception to declare.
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen asks for the given one for a result (earlier start requests are passed over). */
    public static ShadowActivity.IntentForResult waitForStart(final Activity from, final Class<?> type) {
        // A one-slot array lets the lambda keep the last request it polled.
        final ShadowActivity.IntentForResult[] got = new ShadowActivity.IntentForResult[1];
        // Each poll takes one request off the queue, so requests of another type, or with no
        // component, are dropped until the wanted type turns up.
        Host.waitUntil(type.getSimpleName(), () -> (got[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && got[0].intent.getComponent() != null && got[0].intent.getComponent().getClassName().equals(type.getName()));
        return got[0];
    }

    /** Sets the pay password 123456 through the endpoints the settings screens call, then tops up by WeChat, paid by this test. */
    public static void payPasswordAndBalance(final NewsServer server, final String phone, String amount) {
        // Both callers sign in with this phone first, so userIdOf can find the user.
        final String uid = server.userIdOf(phone);
        post("/mobile/user/getValidCode", "{\"mobileNo\":\"" + phone + "\"}");
        // The code is read back from the server's record of the last code sent to this phone.
        post("/mobile/user/checkValidCode", "{\"mobileNo\":\"" + phone + "\",\"validCode\":\"" + server.lastValidCode(phone) + "\"}");
        // updatePwd must answer with 000000 in its body for the password to count as set.
        assertTrue(post("/mobile/user/updatePwd", "{\"userId\":\"" + uid + "\",\"payPwd\":\"123456\"}").contains("000000"));
        Activity charge = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class));
        ((EditText) charge.findViewById(R.id.etMoney)).setText(amount);
        // WeChat is chosen because its orders stay unpaid until markPaid, which lets the test
        // decide when the balance is credited.
        charge.findViewById(R.id.rlWeiChat).performClick();
        charge.findViewById(R.id.btSubmit).performClick();
        // The test waits for a charge order with method 1, so the order it pays is the top-up and
        // no other.
        Host.waitUntil("a signed WeChat order", () -> {
            Store.Order o = server.lastOrder(uid);
            return o != null && "charge".equals(o.kind) && o.method == 1;
        });
        // markPaid credits the entered amount to the balance; for example, "5" gives 5.0.
        assertTrue(server.markPaid(server.lastOrder(uid).orderNo));
    }
}
