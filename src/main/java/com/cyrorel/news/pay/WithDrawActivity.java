package com.cyrorel.news.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.QueryBind3rdAccountApi;
import com.cyrorel.news.bean.SelectUserInformationApi;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.settings.Bind3rdAccountActivity;
import com.cyrorel.news.util.DecimalInputFilter;
import com.cyrorel.news.util.StringUtils;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Withdraws part of the available balance to the bound Alipay account: a withdraw order is created
 * for the typed amount and confirmed with the pay password in ValidWithDrawPayActivity.
 */
public class WithDrawActivity extends BaseNetActivity implements View.OnClickListener {
    private static final int REQUEST_BIND_ACCOUNT = 1;
    private static final int REQUEST_PAY_PASSWORD = 2;

    private TextView availableView;
    private TextView accountView;
    private EditText amountEdit;
    private double availableAmount;
    private String zfbAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_withdraw_activity);

        availableView = (TextView) findViewById(R.id.tv_available);
        accountView = (TextView) findViewById(R.id.tv_account);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        findViewById(R.id.tv_bind).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        loadAvailableAmount();
        loadBindAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind:
                startActivityForResult(new Intent(this, Bind3rdAccountActivity.class), REQUEST_BIND_ACCOUNT);
                break;
            case R.id.btnSubmit:
                submitIfValid();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIND_ACCOUNT:
                loadBindAccount();
                break;
            case REQUEST_PAY_PASSWORD:
                if (resultCode == RESULT_OK) {
                    showAlertAndFinish("提现申请已提交！");
                }
                break;
        }
    }

    private void submitIfValid() {
        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast(this, "请输入提现金额");
        } else if (!StringUtils.isValidMoney(amount)) {
            amountEdit.setError("金额格式不对！");
        } else if (Double.parseDouble(amount) > availableAmount) {
            ToastUtils.showToast(this, "可提现余额不足");
        } else if (TextUtils.isEmpty(zfbAccount)) {
            ToastUtils.showToast(this, "请先绑定支付宝账号");
        } else {
            submitWithdrawOrder(amount);
        }
    }

    private void loadAvailableAmount() {
        Map<String, String> params = new HashMap<>();
        params.put("id", AccountStore.getAccount(this).getUserId());
        requestString("https://api.news.example/app-mobile/mobile/user/selectUserInformation", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optString("code", "").equals("000000")) {
                    SelectUserInformationApi userInfo = new Gson().fromJson(response.toString(), SelectUserInformationApi.class);
                    availableAmount = userInfo.getObject().getAvailableAmountTotal();
                    availableView.setText(String.format("%.02f", availableAmount));
                } else {
                    ToastUtils.showToast(context, response.optString("desc"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    private void loadBindAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AccountStore.getAccount(this).getUserId());
        requestString("https://api.news-service.example/mobile-api/mobile/acount/queryZfbAccount", params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optString("code", "").equals("000000")) {
                    QueryBind3rdAccountApi accountApi = new Gson().fromJson(response.toString(), QueryBind3rdAccountApi.class);
                    zfbAccount = accountApi.getObject().getZfbAccount();
                    if (!TextUtils.isEmpty(zfbAccount)) {
                        accountView.setText(zfbAccount);
                    }
                } else {
                    ToastUtils.showToast(context, response.optString("desc"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    private void submitWithdrawOrder(String amount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", AccountStore.getAccount(this).getUserId());
            jsonObject.put("amount", amount);
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJsonObject("https://api.newsapp.example/app-mobile/mobile/order/withdrawOrder", jsonObject, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optString("code", "").equals("000000")) {
                    JSONObject responseBean = response.optJSONObject("object");
                    Intent intent = new Intent(context, ValidWithDrawPayActivity.class);
                    intent.putExtra(ValidWithDrawPayActivity.EXTRA_ORDER_NO, responseBean.optString("orderNo"));
                    startActivityForResult(intent, REQUEST_PAY_PASSWORD);
                } else {
                    ToastUtils.showToast(context, response.optString("desc"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }
}
