/*
 * Tests binding Alipay and WeChat payout accounts against the in-process server. The first test
 * sets a pay password, passes the check, binds Alipay, and checks both the screen and the store.
 * It then opens WeChat binding, which only creates an unpaid order. The second test covers a user
 * with no pay password, who gets a dialog and is sent away, and the password screen's empty, wrong
 * and cancel paths. waitFinishing polls until a screen finishes, because these screens close only
 * after the server replies.
 */
package com.cyrorel.news.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.my.SetInfoActivity;
import com.cyrorel.news.pay.BindAliPayAccountActivity;
import com.cyrorel.news.pay.BindWxAccountActivity;
import com.cyrorel.news.pay.CheckPayPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.NewsServer;
import backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding an Alipay or WeChat account behind the pay password check (settings item 3). */
@RunWith(RobolectricTestRunner.class)
public class Bind3rdAccountActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bindsAlipayAfterPasswordCheckAndOrdersWechatBind() {
        String phone = "13800001141";
        Host.signIn(phone);
        // The pay password is set before the bind screen opens, so tapping a row leads to the
        // password check instead of the missing-password dialog the second test shows.
        Host.setPayPassword(phone, "135790");
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetInfoActivity.class));
        // Row index 2 is the third-party account binding item.
        Activity bind = Host.openFromListRow(settings, 2);

        bind.findViewById(R.id.llAlipayBind).performClick();
        // The first Alipay tap opens the password check before any bind screen.
        Activity check = Host.next(bind);
        assertEquals(CheckPayPasswordActivity.class, check.getClass());
        ((EditText) check.findViewById(R.id.etPassword)).setText("135790");
        check.findViewById(R.id.btnOk).performClick();
        // The check screen finishes only after the server accepts the password.
        waitFinishing(check);
        assertEquals("验证成功!", ShadowToast.getTextOfLatestToast());
        // Returning the check's result makes the bind screen start the Alipay screen.
        Host.returnResult(bind, check);
        Activity alipay = Host.next(bind);
        assertEquals(BindAliPayAccountActivity.class, alipay.getClass());
        ((EditText) alipay.findViewById(R.id.etAccount)).setText("reader@mail.example");
        ((EditText) alipay.findViewById(R.id.etName)).setText("王小二");
        alipay.findViewById(R.id.btnSubmit).performClick();
        waitFinishing(alipay);
        // After the Alipay screen's result arrives, the bind screen shows a success dialog and
        // fills in the account rows.
        Host.returnResult(bind, alipay);
        assertTrue(Host.latestDialogTexts().contains("支付宝账号绑定成功!"));
        assertEquals("reader@mail.example", Host.textOf(bind, R.id.tvAliPayAccount));
        assertEquals("王小二", Host.textOf(bind, R.id.tvAliPayName));
        // A bound account's action label changes to "modify".
        assertEquals("修改", Host.textOf(bind, R.id.tvAliPayAction));
        String userId = server.userIdOf(phone);
        synchronized (server.store) {
            assertEquals("reader@mail.example", server.store.users.get(userId).zfbAccount);
            assertEquals("王小二", server.store.users.get(userId).zfbName);
        }

        // The password was checked once: the WeChat row opens its screen directly. Binding there creates an
        // order to pay through WeChat; WeChat pay never completes here, so nothing is bound and the screen stays.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bind.findViewById(R.id.llWeiChatBind).performClick();
        final Activity wechat = Host.next(bind);
        assertEquals(BindWxAccountActivity.class, wechat.getClass());
        ((EditText) wechat.findViewById(R.id.etAccount)).setText("小二的微信");
        wechat.findViewById(R.id.btnSubmit).performClick();
        final String uid = userId;
        // Polls until the server's latest order for this user is a WeChat bind order with method
        // 1.
        Host.waitUntil("the WeChat bind order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Store.Order order = server.lastOrder(uid);
                return order != null && "wxBind".equals(order.kind) && order.method == 1;
            }
        });
        Store.Order order = server.lastOrder(userId);
        assertEquals("小二的微信", order.wxName);
        // The order stays unpaid, so the store's WeChat name below remains an empty string.
        assertFalse(order.paid);
        assertFalse(wechat.isFinishing());
        synchronized (server.store) {
            assertEquals("", server.store.users.get(userId).wxName);
        }
    }

    @Test
    public void refusesWithoutOrWithWrongPayPassword() {
        String phone = "13800001142";
        Host.signIn(phone);
        // Opened directly, for a user who has no pay password.
        Activity bind = Host.start(new Intent(RuntimeEnvironment.getApplication(), Bind3rdAccountActivity.class));
        // Nothing is bound yet, so the account row shows "unbound".
        assertEquals("未绑定", Host.textOf(bind, R.id.tvAliPayAccount));
        bind.findViewById(R.id.llWeiChatBind).performClick();
        // Without a pay password, tapping a row shows a dialog that points to the settings screen.
        Host.waitForDialogSaying("请进入【设置】设置支付密码!");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work from the dialog's button, after which the bind screen is finishing.
        shadowOf(getMainLooper()).idle();
        assertTrue(bind.isFinishing());

        Host.setPayPassword(phone, "135790");
        // The check screen is opened on its own now that a pay password exists.
        Activity check = Host.start(new Intent(RuntimeEnvironment.getApplication(), CheckPayPasswordActivity.class));
        EditText password = (EditText) check.findViewById(R.id.etPassword);
        check.findViewById(R.id.btnOk).performClick();
        // An empty password is flagged as an error on the field, not as a toast.
        assertEquals("密码不能为空！", String.valueOf(password.getError()));
        password.setText("111111");
        check.findViewById(R.id.btnOk).performClick();
        // A wrong password is refused by the server, so the test polls for the toast.
        Host.waitUntil("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(check.isFinishing());
        check.findViewById(R.id.btnCancel).performClick();
        assertTrue(check.isFinishing());
        // Cancelling finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }

    /**
     * Waits, with a description naming the activity's class, until the given activity is
     * finishing.
     */
    private static void waitFinishing(final Activity activity) {
        Host.waitUntil(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
