/*
 * Collects an Alipay account and holder name, checks that both are non-empty, and posts them with
 * the signed-in user's id to the binding endpoint. The activity starts with a cancelled result.
 * Only a reply whose code is "000000" replaces it with RESULT_OK, carrying both values under
 * EXTRA_ACCOUNT and EXTRA_NAME, and then finishes. Any other reply, or a network error, keeps the
 * screen open and shows an alert and a toast.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAliPayAccountActivity extends BaseNetActivity implements OnClickListener {

    public static final String EXTRA_ACCOUNT = "extra_account";
    public static final String EXTRA_NAME = "extra_name";

    private EditText accountView;
    private EditText nameView;
    /**
     * Trimmed values captured by validateInput and read again by the response callback, so they
     * must be set before bindAccount runs.
     */
    private String account;
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_bind_ali_pay_account_activity);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        accountView = (EditText) findViewById(R.id.etAccount);
        nameView = (EditText) findViewById(R.id.etName);

        // Set up front so that leaving without a successful bind reports RESULT_CANCELED to the
        // caller.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                validateInput();
                break;
        }
    }

    /**
     * Both fields are checked in order, and the later failure decides which field gets focus: with
     * both empty, focus lands on nameView, not accountView. The request goes out only when both
     * trimmed values are non-empty.
     */
    private void validateInput() {
        account = accountView.getText().toString().trim();
        accountName = nameView.getText().toString().trim();
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(account)) {
            focusView = accountView;
            cancel = true;
        }

        if (TextUtils.isEmpty(accountName)) {
            focusView = nameView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            bindAccount();
        }
    }

    private void bindAccount() {
        JSONObject params = new JSONObject();

        // A JSONException here is only logged, so the request still goes out with whatever keys
        // were already set.
        try {
            params.put("userId", AccountStore.getAccount(this).getUserId());
            params.put("zfbAccount", account);
            params.put("zfbName", accountName);
        } catch (JSONException e) {
            LogUtil.d(className, e.toString());
        }

        requestJsonObject("https://api.news.example/news-mobile/mobile/acount/bindingZfbAccount", params, true, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject resp) {
                // A missing code falls back to an empty string, which fails the comparison and
                // takes the error branch.
                if (resp.optString("code", "").equals("000000")) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_NAME, accountName);
                    data.putExtra(EXTRA_ACCOUNT, account);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // The server's description is shown twice, once as a toast and once as an
                    // alert.
                    String desc = resp.optString("desc");
                    ToastUtils.showToast(context, desc);
                    showAlert(desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                showAlert("网络不佳！");
                ToastUtils.showToast(context, error.toString());
            }
        });
    }
}
