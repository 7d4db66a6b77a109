package com.cyrorel.news.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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

import java.util.concurrent.Callable;

import backend.NewsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46: changing the pay password (settings item 2). */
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
        String phone = "13800001111";
        Host.signIn(phone);
        setPayPwd(phone, "111111");
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetInfoActivity.class));
        Activity modify = openItem(settings, 1);
        ((EditText) modify.findViewById(R.id.etPassword)).setText("111111");
        ((EditText) modify.findViewById(R.id.etNewPassword)).setText("222222");
        modify.findViewById(R.id.btnSubmit).performClick();
        waitForDialog("支付密码修改成功！");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(modify.isFinishing());
        assertEquals("222222", payPwd(phone));
    }

    @Test
    public void rejectsEmptyShortAndWrongPasswords() {
        String phone = "13800001112";
        Host.signIn(phone);
        setPayPwd(phone, "111111");
        Activity modify = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetModifyPayPasswordActivity.class));
        EditText oldPassword = (EditText) modify.findViewById(R.id.etPassword);
        EditText newPassword = (EditText) modify.findViewById(R.id.etNewPassword);
        // Only the first failing check is shown.
        modify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("密码不能为空!", String.valueOf(oldPassword.getError()));
        assertNull(newPassword.getError());
        oldPassword.setText("11111");
        modify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("密码不能为空!", String.valueOf(newPassword.getError()));
        newPassword.setText("222222");
        modify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("密码应该是六位数字!", String.valueOf(oldPassword.getError()));
        oldPassword.setText("111111");
        newPassword.setText("22222");
        modify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("密码应该是六位数字!", String.valueOf(newPassword.getError()));
        // A wrong old password goes to the server, which refuses; the screen shows its answer and stays.
        oldPassword.setText("999999");
        newPassword.setText("222222");
        modify.findViewById(R.id.btnSubmit).performClick();
        waitForDialog("原支付密码错误");
        assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("111111", payPwd(phone));
    }

    /** The user set this pay password earlier (J45). */
    private void setPayPwd(String phone, String pwd) {
        synchronized (server.store) {
            server.store.users.get(server.userIdOf(phone)).payPwd = pwd;
        }
    }

    private String payPwd(String phone) {
        synchronized (server.store) {
            return server.store.users.get(server.userIdOf(phone)).payPwd;
        }
    }

    private static Activity openItem(Activity settings, int position) {
        RecyclerView list = (RecyclerView) settings.findViewById(android.R.id.list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Host.next(settings);
    }

    private static void waitForDialog(final String text) {
        Host.waitUntil("a dialog saying " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains(text);
            }
        });
    }
}
