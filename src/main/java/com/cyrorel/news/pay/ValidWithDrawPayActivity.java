/*
 * Asks for the payment password for an order number taken from the launching intent, and sends
 * both to the payment endpoint. The result starts as RESULT_CANCELED and stays that way on cancel
 * or failure. It becomes RESULT_OK only when the reply's code equals the success code checked
 * here, after which the screen closes.
 */
package com.cyrorel.news.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidWithDrawPayActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Key under which the caller passes the order number to pay.
     */
    public static final String EXTRA_ORDER_NO = "extra_order_no";

    String orderNo;
    EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_check_pay_password_activity);

        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        // An empty order number shows an alert and closes the screen.
        if(TextUtils.isEmpty(orderNo)){
            showAlertAndFinish("订单不能为空！");
        }
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        passwordInput=(EditText)findViewById(R.id.etPassword);

        // Default result, so leaving by back or by cancel reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
    }




    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btnOk:
                submitPassword();
                break;
        }
    }

    private void submitPassword(){
        String password = passwordInput.getText().toString().trim();
        // An empty password is flagged on the field and no request is sent.
        if(TextUtils.isEmpty(password)){
            passwordInput.setError("密码不能为空！");
        }else{
            payOrder(orderNo, password);
        }
    }

    private void payOrder(String orderNo, String password) {

        String url="https://api.example/app-mobile/mobile/order/payment";
        JSONObject params=new JSONObject();
        try {
            params.put("orderNo", orderNo);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJsonObject(url, params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success is tested on the reply's code field directly, not through ApiUrls. A
                // missing code reads as empty and counts as failure.
                if(response.optString("code","").equals("000000")){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    String desc = response.optString("desc");
                    // The server's desc is shown in both an alert and a toast. The screen stays
                    // open so the user can try again.
                    showAlert(desc);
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
