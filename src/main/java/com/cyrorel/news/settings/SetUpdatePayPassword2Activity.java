/*
 * Second step of changing the pay password: the user enters a new password twice, and it is sent
 * with the account's user id to the update endpoint. checkPassword runs every local check before
 * anything is sent, and updatePayPassword runs only when none of them failed. A success response
 * opens a non-cancelable dialog whose OK button closes the screen. Any other response shows its
 * desc in an alert and leaves the screen open.
 */
package com.cyrorel.news.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.PressedImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUpdatePayPassword2Activity extends BaseNetActivity implements View.OnClickListener
{
    //头布局
    private RelativeLayout titleBar;
    private PressedImageView backIcon;

    EditText passwordEdit;
    EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_update_pay_password_activity_2);
        titleBar = (RelativeLayout) this.findViewById(R.id.titleTop);
        backIcon = (PressedImageView) this.findViewById(R.id.back_icon);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        passwordEdit = findPasswordEdit();
        confirmPasswordEdit = findConfirmPasswordEdit();
    }
    private EditText findPasswordEdit()
    {
        return (EditText) this.findViewById(R.id.etPassword);
    }
    private EditText findConfirmPasswordEdit()
    {
        return (EditText) this.findViewById(R.id.etConfirmPassword);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSubmit:
                checkPassword();
                break;
        }
    }
    private void checkPassword()
    {
        boolean cancel = false;
        View focusView = null;
        // Both values are trimmed, so leading or trailing spaces neither count toward the
        // six-character length nor cause a mismatch.
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // 首先检查密码
        if (TextUtils.isEmpty(password))
        {
            passwordEdit.setError("密码不能为空");
            focusView = passwordEdit;
            cancel = true;
        }
        else
        {
            // Exactly six characters are required and their content is not checked here, so
            // "abc123" passes.
            if (password.length() != 6)
            {
                passwordEdit.setError("密码必须是六位");
                focusView = passwordEdit;
                cancel = true;
            }
        }
        // Every check runs even after an earlier one fails, and each may overwrite focusView, so
        // the last failing check decides which field gets focus.
        if (TextUtils.isEmpty(confirmPassword))
        {
            ToastUtils.showToast(this, "确认密码不能为空");
            confirmPasswordEdit.setError("确认密码不能为空");
            focusView = confirmPasswordEdit;
            cancel = true;
        }
        // The mismatch check always runs and always moves focus to the password field. For
        // example, password "123456" with an empty confirmation sets the confirmation error, but
        // focus ends on the password field. This check also catches an empty password paired with
        // a non-empty confirmation.
        if (!confirmPassword.equals(password))
        {
            cancel = true;
            focusView = passwordEdit;
            ToastUtils.showToast(this, "两次密码不一致！");
        }
        if (cancel)
        {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        }
        else
        {
            updatePayPassword(password);
        }
    }

    /**
     * 更新支付密码
     */
    private void updatePayPassword(String password)
    {
        JSONObject requestObject = new JSONObject();
        try
        {
            requestObject.put("userId", AccountStore.getAccount(this).getUserId());
            // The trimmed value from checkPassword is sent under payPwd.
            requestObject.put("payPwd", password);
        }
        catch (JSONException e)
        {
            LogUtil.d(className, e.toString());
        }
        requestJsonObject("https://app.example/app-mobile/mobile/user/updatePwd", requestObject, true, new ResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                String code = response.optString("code", "");
                if (code.equals("000000"))
                {
                    showSuccessDialog();
                }
                else
                {
                    String desc = response.optString("desc");
                    showAlert(desc);
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }
    private void showSuccessDialog()
    {
        // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
        // so OK is the only way out, and it always finishes the activity.
        new AlertDialog.Builder(this).setMessage("支付密码设置成功！").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false).create().show();
    }
}
