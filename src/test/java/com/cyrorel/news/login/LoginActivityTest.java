/*
 * Tests the login screen against an in-process NewsServer. askCode requests an SMS code and waits
 * for the success toast, after which server.lastValidCode gives the code to type. A good login
 * starts HotNewsActivity in a cleared new task, stores the account and caches the news tabs. The
 * screen can also be opened from settings to switch accounts, it links to the user agreement page,
 * and its form checks stop bad phone numbers and codes before any request is made. A wrong code is
 * refused by the server and no account or user is created.
 */
package com.cyrorel.news.login;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.news.Host;
import com.cyrorel.news.R;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.home.WebActivity;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.my.SetInfoActivity;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the intent through Host and casts the result; the intent must target LoginActivity.
     */
    private static LoginActivity open(Intent intent) {
        return (LoginActivity) Host.start(intent);
    }

    private static LoginActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Reads the inline error that form validation set on the field, or null if none was set.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * Needs the success toast before returning, since only then has the server issued a code for
     * lastValidCode to read.
     */
    private void askCode(final LoginActivity login, final String phone) {
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.btn_get_check_code).performClick();
        Host.waitUntil("the code toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码已经发送成功!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void logInWithPhoneAndCode() {
        String phone = "13800007101";
        LoginActivity login = open();
        assertEquals("登录", Host.textOf(login, R.id.tv_activity_title));
        askCode(login, phone);
        // After a code has been sent, the get-code button remains disabled.
        assertFalse(login.findViewById(R.id.btn_get_check_code).isEnabled());

        ((EditText) login.findViewById(R.id.password)).setText(server.lastValidCode(phone));
        login.findViewById(R.id.sign_in_button).performClick();
        Activity next = Host.next(login);

        assertEquals(HotNewsActivity.class, next.getClass());
        int flags = next.getIntent().getFlags();
        // Both flags are required: the new task is cleared, so going back cannot return to the
        // login screen.
        assertTrue((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(login.isFinishing());
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(server.userIdOf(phone), AccountStore.getAccount(login).getUserId());
        // A successful login also caches the news tab list, 7 tabs with this server's data.
        assertEquals(7, NewsTabCache.getTabList(login).size());
    }

    @Test
    public void switchAccountFromSettings() {
        Host.signIn("13800007102");
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetInfoActivity.class));
        settings.findViewById(R.id.btn_logout).performClick();
        LoginActivity login = (LoginActivity) Host.next(settings);
        assertEquals("切换账号", Host.textOf(login, R.id.tv_activity_title));
        assertEquals("切换账号", Host.textOf(login, R.id.sign_in_button));
        // The stored account stays until another one logs in.
        assertEquals(server.userIdOf("13800007102"), AccountStore.getAccount(login).getUserId());

        String other = "13800007103";
        askCode(login, other);
        ((EditText) login.findViewById(R.id.password)).setText(server.lastValidCode(other));
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(HotNewsActivity.class, Host.next(login).getClass());
        assertEquals(server.userIdOf(other), AccountStore.getAccount(login).getUserId());
        // The two phones map to distinct user ids, so the stored account check above really shows
        // a switch.
        assertNotEquals(server.userIdOf("13800007102"), server.userIdOf(other));
    }

    @Test
    public void agreementOpensTheUserGuide() {
        LoginActivity login = open();
        login.findViewById(R.id.use_rule).performClick();
        Activity web = Host.next(login);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("用户协议", Host.textOf(web, R.id.mTvTitle));
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.mWv_layout)).getChildAt(0);
        // The WebView is the first child of mWv_layout; its last loaded address must be the
        // bundled asset page.
        assertEquals("file:///android_asset/user_guide_new_comer.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void formChecksStopBadInput() {
        final String phone = "13800007104";
        LoginActivity login = open();
        EditText phoneInput = login.findViewById(R.id.phone);
        EditText codeInput = login.findViewById(R.id.password);

        // Getting a code: empty and malformed numbers are refused before any request.
        login.findViewById(R.id.btn_get_check_code).performClick();
        assertEquals("此项不能为空", error(login, R.id.phone));
        // This number has 11 digits but is still refused as malformed; the next one has only 10
        // digits.
        phoneInput.setText("16812345678");
        login.findViewById(R.id.btn_get_check_code).performClick();
        assertEquals("请输入正确的手机号", error(login, R.id.phone));
        phoneInput.setText("1381234567");
        login.findViewById(R.id.btn_get_check_code).performClick();
        assertEquals("请输入正确的手机号", error(login, R.id.phone));
        // The settle gives any request time to arrive, so the null codes prove that neither number
        // reached the server.
        Host.settle(300);
        assertNull(server.lastValidCode("16812345678"));
        assertNull(server.lastValidCode("1381234567"));

        // Logging in: the code must be 4 to 6 characters, the phone valid.
        askCode(login, phone);
        // Tapping sign in with the code field empty shows the empty-code error on that field.
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("验证码不能为空", error(login, R.id.password));
        // "123" has 3 characters, one short of the 4 to 6 allowed.
        codeInput.setText("123");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("验证码格式不正确", error(login, R.id.password));
        // A valid code with a 10-digit phone is still refused, this time on the phone field.
        phoneInput.setText("1380000710");
        codeInput.setText(server.lastValidCode(phone));
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("请输入正确的手机号", error(login, R.id.phone));

        // A wrong code reaches the server, which refuses it; the user stays here.
        phoneInput.setText(phone);
        // Picks a code guaranteed to differ from the issued one: "1111" when the valid code
        // happens to be "0000".
        String wrong = "0000".equals(server.lastValidCode(phone)) ? "1111" : "0000";
        codeInput.setText(wrong);
        login.findViewById(R.id.sign_in_button).performClick();
        Host.waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Started intents without a component are skipped; only an explicit activity start would
        // mean the screen moved on after the refusal.
        Intent started = shadowOf(login).getNextStartedActivity();
        while (started != null && started.getComponent() == null) {
            started = shadowOf(login).getNextStartedActivity();
        }
        assertNull(started);
        assertNull(AccountStore.getAccount(login));
        // A refused login does not create a server user for the phone.
        assertNull(server.userIdOf(phone));

        // The agreement cannot be unticked.
        CheckBox agree = login.findViewById(R.id.user_agreement_checkbox);
        // Unticking the agreement is reverted at once and a warning toast is shown.
        agree.setChecked(false);
        assertTrue(agree.isChecked());
        assertEquals("必须同意用户协议，才能使用软件！", ShadowToast.getTextOfLatestToast());
    }
}
