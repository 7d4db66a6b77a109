/*
 * Prompts for the pay password, checks it against the server and reports the outcome to the caller
 * through the activity result. The result is preset to RESULT_CANCELED, so leaving by back, Cancel
 * or any other way reads as cancelled. Only a 000000 response from checkPassword switches it to
 * RESULT_OK and finishes. Empty input and rejected passwords keep the screen open so the user can
 * try again.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayPasswordActivity extends BaseNetActivity implements View.OnClickListener {
    EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_check_pay_password_activity);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        // Preset so the caller sees a cancel unless verification later succeeds.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel: {
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.btnOk: {
                submitPassword();
                break;
            }
        }
    }

    private void submitPassword() {
        // Trimming makes a spaces-only entry count as empty, and strips surrounding spaces from
        // what is sent.
        String payPwd = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(payPwd)) {
            passwordInput.setError("密码不能为空！");
        } else {
            checkPassword(payPwd);
        }
    }

    /**
     * Sends userId and the password as a JSON body; finishing happens only in the success branch.
     */
    private void checkPassword(String pwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", AccountStore.getAccount(this).getUserId());
            jsonObject.put("payPwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String checkPayPwdUrl = "https://api.newsapp.example/app-mobile/mobile/order/checkPassword";
        requestJsonObject(checkPayPwdUrl, jsonObject, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    ToastUtils.showToast(context, "验证成功!");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }


}
