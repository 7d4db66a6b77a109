/*
 * Logs a user in with a phone number and a verification code sent for that number. Requesting a
 * code starts a 30-second countdown on the request button. Submitting the form validates the
 * phone, the code length and the agreement checkbox, then posts the phone and code to the login
 * endpoint. On success the user info goes into AccountStore, the default sections are fetched with
 * the new user id, and HotNewsActivity replaces this screen in a fresh task. Each server reply
 * carries a code field that decides success, and any other reply shows its desc text in a toast.
 */
package com.cyrorel.news.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.permission.lib.core.PermissionHelper;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.GetValidCodeApi;
import com.cyrorel.news.bean.LoginInApi;
import com.cyrorel.news.bean.UserInfo;
import com.cyrorel.news.home.NewsTabCache;
import com.cyrorel.news.home.WebActivity;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.push.UnreadStatus;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via phone number and verification code.
 */
public class LoginActivity extends BaseNetActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Login type comes from the intent: TYPE_LOGIN labels the screen for login, 1 relabels the
     * title and button for switching account, and any other value keeps the layout's own texts.
     */
    private static final int TYPE_LOGIN = 0;
    // UI references.
    private EditText phoneInput;
    /**
     * Holds the verification code, which loginWithCode sends as validCode.
     */
    private EditText passwordInput;

    public static final String EXTRA_LOGIN_TYPE = "extra_login_type";

    private int loginType = TYPE_LOGIN;

    private TextView getCodeButton;
    /**
     * Read by updateCodeButton to decide whether the code button is enabled.
     */
    private boolean isCountingDown = false;
    private CodeCountDownTimer countDownTimer;
    private CheckBox agreementCheckBox;

    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 从 Intent 中获取登录类型
        loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, TYPE_LOGIN);

        // A 30-second countdown ticking every second, created once and restarted after each
        // successful code request.
        countDownTimer = new CodeCountDownTimer(30000, 1000);

        // 设置标题和按钮文字
        TextView titleView = (TextView) findViewById(R.id.tv_activity_title);
        Button loginButton = (Button) findViewById(R.id.sign_in_button);

        if (loginType == TYPE_LOGIN) {
            titleView.setText(R.string.title_activity_login);
            loginButton.setText(R.string.login);
        } else if (loginType == 1) {
            titleView.setText(R.string.title_activity_switch_account);
            loginButton.setText(R.string.title_activity_switch_account);
        }

        bindViews();

        permissionHelper = new PermissionHelper(this);
        // Starts a permission request through the helper; the system's answer is handed back to it
        // in onRequestPermissionsResult.
        permissionHelper.requestPermissions(0, false);
    }

    private void bindViews() {
        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent key) {
                // Both the layout's login action and IME_NULL, which a hardware Enter key sends,
                // submit the form; returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button loginButton = (Button) findViewById(R.id.sign_in_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        findViewById(R.id.use_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(LoginActivity.this, "用户协议", "file:///android_asset/user_guide_new_comer.html");
            }
        });

        getCodeButton = (TextView) findViewById(R.id.btn_get_check_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestValidCode();
            }
        });

        agreementCheckBox = (CheckBox) findViewById(R.id.user_agreement_checkbox);
        // The agreement cannot stay unchecked: unchecking it shows a toast and checks it again at
        // once, which fires this listener again with true and no toast.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ToastUtils.showToast(context, "必须同意用户协议，才能使用软件！");
                    agreementCheckBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (invalid phone, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // Reset errors.
        phoneInput.setError(null);
        passwordInput.setError(null);
        agreementCheckBox.setError(null);

        // Store values at the time of the login attempt.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        // The password is checked before the phone and each later failure overwrites focusView, so
        // when both are wrong both show errors but focus goes to the phone field.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_password_field_required));
            focusView = passwordInput;
            cancel = true;
        } else if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }

        // Check for a valid phone
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            focusView = phoneInput;
            cancel = true;
        } else if (!isValidPhone(phone)) {
            phoneInput.setError(getString(R.string.error_invalid_phone));
            focusView = phoneInput;
            cancel = true;
        } else if (!agreementCheckBox.isChecked()) {
            focusView = agreementCheckBox;
            agreementCheckBox.setError("必须同意用户协议，才能使用软件");
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // login with phone and code
            loginWithCode(phone, password);
        }
    }

    private boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 13, 14, 15, 17, 18 or 19; the anchors make find
        // match the whole string, so 13812345678 passes while 16812345678 and 1381234567 fail.
        return Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(14[0-9])|(18[0-9])|(19[0-9]))\\d{8}$").matcher(phone).find();
    }

    private boolean isValidPassword(String password) {
        // The code must be 4 to 6 characters long and its content is not checked, so 12a4 passes.
        return password.length() >= 4 && password.length() <= 6;
    }

    private void requestValidCode() {

        // Unlike in attemptLogin this text is not trimmed, so leading or trailing spaces fail the
        // phone check.
        String phone = phoneInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid phone
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            focusView = phoneInput;
            cancel = true;
        } else if (!isValidPhone(phone)) {
            phoneInput.setError(getString(R.string.error_invalid_phone));
            focusView = phoneInput;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            sendValidCodeRequest(phone);
        }
    }

    private void sendValidCodeRequest(String phone) {
        JSONObject jsonObject = new JSONObject();

        // A JSON failure is only logged, and the request is still sent with whatever was put.
        try {
            jsonObject.put("mobileNo", phone);
        } catch (JSONException e) {
            LogUtil.d(className, e.toString());
        }

        requestJsonObject("https://api.news.example/app-mobile/mobile/user/getValidCode", jsonObject, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code", "");
                // This endpoint reports a sent code with 000013, not the 000000 that login uses.
                // Only in that case is the button disabled and the countdown started, so a failed
                // request leaves the button usable.
                if (code.equals("000013")) {

                    Gson jsonParser = new Gson();
                    GetValidCodeApi validCodeApi = jsonParser.fromJson(
                            jsonObject.toString(), GetValidCodeApi.class);

                    ToastUtils.showToast(context, "验证码已经发送成功!");

                    getCodeButton.setEnabled(false);
                    countDownTimer.start();
                }
                else {
                    String desc = jsonObject.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToast(context, volleyError.toString());
            }
        });

    }

    private void loginWithCode(String phone, String code) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobileNo", phone);
            jsonObject.put("validCode", code);
        } catch (JSONException e) {
            LogUtil.d(className, e.toString());
        }

        requestJsonObject("https://api.news.example/app-mobile/mobile/user/login", jsonObject, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code", "");
                // 000000 marks success; only the account id, both tokens and the user id are
                // copied from the reply into the stored UserInfo.
                if (code.equals("000000")) {

                    Gson jsonParser = new Gson();
                    LoginInApi loginInApi = jsonParser.fromJson(
                            jsonObject.toString(), LoginInApi.class);

                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccid(loginInApi.getObject().getAccid());

                    userInfo.setToken(loginInApi.getObject().getToken());
                    userInfo.setYunToken(loginInApi.getObject().getYunToken());

                    userInfo.setUserId(loginInApi.getObject().getUserId());

                    // 用户信息存储
                    AccountStore.saveAccount(getApplicationContext(), userInfo);

                    ToastUtils.showToast(context, "登录成功!");

                    UnreadStatus.resetAliasState(getApplicationContext());

                    // Must run after saveAccount, because loadDefaultSection reads the user id
                    // back through AccountStore.getAccount.
                    loadDefaultSection();
                }
                else {
                    String desc = jsonObject.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToast(context, volleyError.toString());
            }
        });
    }

    private void loadDefaultSection() {

        Map<String, String> map = new HashMap<>();
        // Sent as form parameters through requestString rather than as a JSON body.
        map.put("sectionType", "2");
        // Needs a stored account; the only shown caller is loginWithCode after saveAccount with a
        // non-null user, so getAccount returns a value here.
        map.put("userId", AccountStore.getAccount(this).getUserId());

        requestString("https://api.news.example/app-mobile/mobile/section/defaultsection", map, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                String code = jsonObject.optString("code", "");

                if (code.equals("000000")) {

                    // The reply's section data is cached before HotNewsActivity is launched.
                    NewsTabCache.updateFromJson(context, jsonObject);

                    Intent intent = new Intent(context, HotNewsActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current
                    // task, so pressing Back in HotNewsActivity cannot return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);

                    finish();
                } else {
                    String desc = jsonObject.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });

    }

    private void updateCodeButton() {

        // Enables the code button unless a countdown is running; onFinish calls it once the
        // countdown ends.
        if (!isCountingDown) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down, so 29500 ms reads 29 s.
            getCodeButton.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            // When the 30 seconds run out, the button reads as a resend prompt and is enabled
            // again.
            getCodeButton.setText(R.string.login_get_verifycode_again);
            isCountingDown = false;
            updateCodeButton();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes only the request code on to the helper, which handles the outcome.
        if (permissionHelper != null) permissionHelper.onPermissionsResult(requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown would otherwise keep this screen and update its views.
        countDownTimer.cancel();
    }
}
