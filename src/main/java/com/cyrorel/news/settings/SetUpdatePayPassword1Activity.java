/*
 * First step of changing the pay password: the user requests a verification code for the account's
 * phone, then has the server check the entered code. A tap on the get-code button calls
 * requestValidCode. When the server answers with the code this class waits for, the button is
 * disabled and a 30-second ValidCodeCountDownTimer shows the remaining seconds on it until
 * onFinish re-enables it. Submit runs checkInput, which validates locally before checkValidCode
 * posts the phone and code. A success response opens SetUpdatePayPassword2Activity and closes this
 * screen.
 */
package com.cyrorel.news.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUpdatePayPassword1Activity extends BaseNetActivity implements View.OnClickListener
{
    private Button getCodeButton;
    //验证码
    private EditText validCodeEdit;
    private TextView phoneText;
    /**
     * Created once in onCreate with 30000 ms total and 1000 ms ticks; started only from the
     * success path of requestValidCode.
     */
    private ValidCodeCountDownTimer countDownTimer;
    /**
     * Read by updateGetCodeButton to decide whether the button is enabled; onFinish sets it back
     * to false.
     */
    private boolean codeCountingDown = false;
    //头布局
    private RelativeLayout titleBar;
    //手机号
    private String phone;
    //验证码
    private String validCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_update_pay_password_activity_1);
        countDownTimer = new ValidCodeCountDownTimer(30000, 1000);
        titleBar = (RelativeLayout) this.findViewById(R.id.titleTop);
        phoneText = (TextView) this.findViewById(R.id.tvPhone);
        validCodeEdit = findValidCodeEdit();
        getCodeButton = (Button) findViewById(R.id.btn_get_check_code);
        findViewById(R.id.btn_get_check_code).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        phoneText.setText(AccountStore.getAccount(this).getPhone());
        // Cached for checkValidCode, whereas requestValidCode reads the phone from AccountStore
        // again at click time.
        phone = AccountStore.getAccount(this).getPhone();
    }
    private EditText findValidCodeEdit()
    {
        return (EditText) this.findViewById(R.id.etValidCode);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_get_check_code:
                //获取验证码
                requestValidCode(AccountStore.getAccount(this).getPhone());
                break;
            case R.id.btnSubmit:
                checkInput();
                break;
        }
    }
    private boolean isValidCodeLength(String code)
    {
        // Accepts 4 to 6 characters inclusive: "12345" passes, while "123" and "1234567" fail.
        return code.length() >= 4 && code.length() <= 6;
    }
    private void checkInput()
    {
        boolean cancel = false;
        View focusView = null;

        validCode = validCodeEdit.getText().toString();
        // Check the code length, if the user entered one.
        if (!TextUtils.isEmpty(validCode) && !isValidCodeLength(validCode))
        {
            validCodeEdit.setError(getString(R.string.error_invalid_password));
            focusView = validCodeEdit;
            cancel = true;
        }
        // Runs after the length check but only for empty input, so at most one of the two errors
        // is set on the field.
        if (TextUtils.isEmpty(validCode))
        {
            validCodeEdit.setError("验证码不能为空!");
            focusView = validCodeEdit;
            cancel = true;
        }
        if (cancel)
        {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        }
        else
        {
            // Verify the code with the server.
            checkValidCode();
        }
    }
    private void checkValidCode()
    {
        JSONObject requestObject = new JSONObject();
        try
        {
            requestObject.put("mobileNo", phone);
            requestObject.put("validCode", validCode);
        }
        catch (JSONException e)
        {
            LogUtil.d(className, e.toString());
        }
        requestJsonObject("https://app.example/app-mobile/mobile/user/checkValidCode", requestObject, true, new ResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                String code = response.optString("code", "");
                if (code.equals("000000"))
                {
                    // Finishing after starting the next step removes this screen, so going back
                    // from step two does not return here.
                    startActivity(new Intent(context, SetUpdatePayPassword2Activity.class));
                    finish();
                }
                else
                {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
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
    private void requestValidCode(String phoneNumber)
    {
        JSONObject requestObject = new JSONObject();
        try
        {
            requestObject.put("mobileNo", phoneNumber);
        }
        catch (JSONException e)
        {
            LogUtil.d(className, e.toString());
        }
        requestJsonObject("https://app.example/app-mobile/mobile/user/getValidCode", requestObject, true, new ResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                String code = response.optString("code", "");
                // Only this code string means the code was sent. Any other code shows desc as both
                // a toast and an alert, and the button stays enabled.
                if (code.equals("000013"))
                {
                    ToastUtils.showToast(context, "验证码已经发送成功!");
                    // Disabled while the timer runs so no new code can be requested until
                    // onFinish.
                    getCodeButton.setEnabled(false);
                    countDownTimer.start();
                }
                else
                {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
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
    /**
     * Sets the button's enabled state from codeCountingDown.
     */
    private void updateGetCodeButton()
    {
        if (!codeCountingDown)
        {
            getCodeButton.setEnabled(true);
        }
        else
        {
            getCodeButton.setEnabled(false);
        }
    }
    class ValidCodeCountDownTimer extends CountDownTimer
    {
        public ValidCodeCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division drops the fraction, so 29500 ms remaining shows "29 s".
            getCodeButton.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish()
        {
            // Restores the label, clears the flag and re-enables the button through
            // updateGetCodeButton, ending the wait started in requestValidCode.
            getCodeButton.setText(R.string.login_get_verifycode_again);
            codeCountingDown = false;
            updateGetCodeButton();
        }
    }
}
