/*
 * Tests the pay password change screen against a NewsServer started for each test, with the saved
 * account cleared first. The success path signs in, gives the account a known pay password, opens
 * the screen from the settings list, submits old and new six-digit values, confirms the alert and
 * reads the stored password back. The failure path walks the local checks one at a time. It then
 * sends a wrong old password that only the server can judge, and checks that the stored password
 * is unchanged.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.NewsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the pay password (settings item 2). */
@RunWith(RobolectricTestRunner.class)
public class SetModifyPayPasswordActivityTest {

    private NewsServer server;

    @Before
    public void setUp() {
        server = NewsServer.start();
        AccountStore.clearAccount(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changesPayPassword() {
        // Each test uses its own phone number, so accounts and pay passwords in the server do not
        // clash between tests.
        String phone = "13800001111";
        Host.signIn(phone);
        Host.setPayPassword(phone, "111111");
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetInfoActivity.class));
        // Index 1 is the second row, the item 2 named in the class comment.
        Activity modify = Host.openFromListRow(settings, 1);
        ((EditText) modify.findViewById(R.id.etPassword)).setText("111111");
        ((EditText) modify.findViewById(R.id.etNewPassword)).setText("222222");
        modify.findViewById(R.id.btnSubmit).performClick();
        Host.waitForDialogSaying("支付密码修改成功！");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(modify.isFinishing());
        // The password the server holds is read back, so success is not judged by the dialog
        // alone.
        assertEquals("222222", Host.payPasswordOf(phone));
    }

    @Test
    public void rejectsEmptyShortAndWrongPasswords() {
        String phone = "13800001112";
        Host.signIn(phone);
        Host.setPayPassword(phone, "111111");
        Activity modify = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetModifyPayPasswordActivity.class));
        EditText oldPassword = (EditText) modify.findViewById(R.id.etPassword);
        EditText newPassword = (EditText) modify.findViewById(R.id.etNewPassword);
        // Only the first failing check is shown.
        modify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("密码不能为空!", String.valueOf(oldPassword.getError()));
        // The new password field gets no error although it is empty as well, because checking
        // stops at the old password.
        assertNull(newPassword.getError());
        oldPassword.setText("11111");
        modify.findViewById(R.id.btnSubmit).performClick();
        // With the old password now five digits, the error moves to the empty new password instead
        // of reporting the old one's length: both fields are checked for emptiness before either
        // is checked for format.
        assertEquals("密码不能为空!", String.valueOf(newPassword.getError()));
        newPassword.setText("222222");
        modify.findViewById(R.id.btnSubmit).performClick();
        // Once neither field is empty, the five-digit old password fails the six-digit rule.
        assertEquals("密码应该是六位数字!", String.valueOf(oldPassword.getError()));
        oldPassword.setText("111111");
        newPassword.setText("22222");
        modify.findViewById(R.id.btnSubmit).performClick();
        // A five-digit new password fails the same rule after the old one passes.
        assertEquals("密码应该是六位数字!", String.valueOf(newPassword.getError()));
        // A wrong old password goes to the server, which refuses; the screen shows its answer and stays.
        oldPassword.setText("999999");
        newPassword.setText("222222");
        modify.findViewById(R.id.btnSubmit).performClick();
        Host.waitForDialogSaying("原支付密码错误");
        // The server's refusal also ends up as the latest toast.
        assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        // The refused request left the password set in the setup unchanged.
        assertEquals("111111", Host.payPasswordOf(phone));
    }
}
