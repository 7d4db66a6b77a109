/*
 * Tests the two-step pay password setup: step 1 checks an SMS code with the server, and step 2
 * sends the new password. The success path reaches settings through the Mine tab, so the account's
 * phone is loaded and shown on step 1. It asks for a code, types the one the server recorded and
 * moves to step 2, whose success is confirmed by the stored password. The failure path runs each
 * step's local checks on its own screen. It then lets the server refuse twice: once for a code it
 * never sent, and once for a password set without the SMS step.
 */
package com.cyrorel.news.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import java.util.concurrent.Callable;

import backend.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Setting the pay password with the SMS code (settings item 1, two steps). */
@RunWith(RobolectricTestRunner.class)
public class SetUpdatePayPasswordActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setsPayPasswordAfterSmsCheck() {
        String phone = "13800001101";
        // Going through the Mine tab matters here: step 1 must show the phone, and the account
        // only has it once that tab has loaded it.
        Activity settings = openSettingsFromMineTab(phone);
        Activity step1 = Host.openFromListRow(settings, 0);
        assertTrue(Host.texts(step1.getWindow().getDecorView()).contains(phone));

        // The click asks the server to send a code to the phone.
        step1.findViewById(R.id.btn_get_check_code).performClick();
        final EditText code = (EditText) step1.findViewById(R.id.etValidCode);
        final View getCode = step1.findViewById(R.id.btn_get_check_code);
        // The sign-in screen showed the same toast, so the button tells when this reply came.
        Host.waitUntil("the code sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button turns disabled once the reply arrives, which makes it the signal to
                // wait on.
                return !getCode.isEnabled();
            }
        });
        assertEquals("验证码已经发送成功!", ShadowToast.getTextOfLatestToast());
        // The code comes by SMS only: the field stays empty until the user types it.
        assertEquals("", code.getText().toString());
        // The server keeps the last code it issued for each phone, so the test types what the user
        // would have received.
        code.setText(server.lastValidCode(phone));

        step1.findViewById(R.id.btnSubmit).performClick();
        // Submitting a valid code opens step 2, and step 1 is already finishing by then.
        Activity step2 = Host.next(step1);
        assertTrue(step1.isFinishing());
        ((EditText) step2.findViewById(R.id.etPassword)).setText("123456");
        ((EditText) step2.findViewById(R.id.etConfirmPassword)).setText("123456");
        step2.findViewById(R.id.btnSubmit).performClick();
        Host.waitForDialogSaying("支付密码设置成功！");
        // Success is judged by the server's stored value, not by the dialog alone.
        assertEquals("123456", Host.payPasswordOf(phone));
    }

    @Test
    public void rejectsBadCodesAndPasswords() {
        String phone = "13800001102";
        // The account is signed in but never passes step 1, which the last check of this test
        // relies on.
        Host.signIn(phone);
        Activity step1 = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetUpdatePayPassword1Activity.class));
        EditText code = (EditText) step1.findViewById(R.id.etValidCode);
        step1.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码不能为空!", String.valueOf(code.getError()));
        code.setText("12");
        step1.findViewById(R.id.btnSubmit).performClick();
        // A two-character code is rejected by the local format check, while the four-digit code
        // below passes it and reaches the server.
        assertEquals("验证码格式不正确", String.valueOf(code.getError()));
        // A well-formed code the server never sent: its answer is shown and the screen stays.
        code.setText("0000");
        step1.findViewById(R.id.btnSubmit).performClick();
        Host.waitForDialogSaying("验证码错误或已过期");
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(step1.isFinishing());

        Activity step2 = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetUpdatePayPassword2Activity.class));
        EditText password = (EditText) step2.findViewById(R.id.etPassword);
        EditText confirm = (EditText) step2.findViewById(R.id.etConfirmPassword);
        // Unlike the change screen, this screen marks both empty fields at once.
        step2.findViewById(R.id.btnSubmit).performClick();
        assertEquals("密码不能为空", String.valueOf(password.getError()));
        assertEquals("确认密码不能为空", String.valueOf(confirm.getError()));
        password.setText("12345");
        confirm.setText("12345");
        step2.findViewById(R.id.btnSubmit).performClick();
        // A five-digit password fails the length check even though the confirmation matches it.
        assertEquals("密码必须是六位", String.valueOf(password.getError()));
        password.setText("123456");
        confirm.setText("654321");
        step2.findViewById(R.id.btnSubmit).performClick();
        // A mismatch is reported as a toast, not as a field error.
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        // Without the SMS check of step 1 the server refuses, and the screen shows why.
        confirm.setText("123456");
        step2.findViewById(R.id.btnSubmit).performClick();
        Host.waitForDialogSaying("请先完成短信验证");
        // Null means the account still has no pay password after the refusal.
        assertNull(Host.payPasswordOf(phone));
    }

    /** Mine tab -> setting, as a user reaches it; the Mine tab loads the account's phone number. */
    private static Activity openSettingsFromMineTab(String phone) {
        Activity home = Host.openMineTab(Host.signIn(phone));
        Host.waitUntil("the Mine tab's user info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the saved account holds a phone number, the sign that the Mine tab's
                // user info has loaded.
                return AccountStore.getAccount(RuntimeEnvironment.getApplication()).getPhone() != null;
            }
        });
        home.findViewById(R.id.setting).performClick();
        return Host.next(home);
    }
}
