/*
 * Lets the user top up an amount through Alipay or WeChat. The submit button is enabled only while
 * the typed amount passes StringUtils.isValidMoney. Submitting posts a charge order, asks the
 * server to sign that order for the method payType names, and hands the signed data to that SDK.
 * Alipay's blocking payV2 runs on a worker thread and its result map reaches the main thread
 * through handler. WeChat results come back through wxResponseHandler when an intent is delivered
 * to this activity, or as a ResponseHolder event on the EventBus.
 */
package com.cyrorel.news.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.WeiChatPaySignBean;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.ResponseHolder;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.StringUtils;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.PressedImageView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends BaseNetActivity implements View.OnClickListener {

    private IWXAPI wxApi;
    private RelativeLayout titleLayout;
    private PressedImageView backIcon;
    private RelativeLayout aliPayLayout;
    private RadioButton aliPayRadio;
    private RelativeLayout wechatLayout;
    private RadioButton wechatRadio;

    private Button submitButton;

    private EditText moneyInput;

    /**
     * Defaults to 0, so Alipay is used if the user submits without tapping either row. It is read
     * when the charge-order response arrives, not when submit is pressed, to choose which signing
     * request follows.
     */
    private int payType = 0;//0 zhifubao, 1 weixin

    /**
     * Message what codes dispatched by handler; startAlipay posts MSG_ALIPAY_PAY with the map
     * returned by payV2.
     */
    private static final int MSG_ALIPAY_PAY = 1;
    private static final int MSG_ALIPAY_AUTH = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_PAY:
                    // msg.obj is the raw result map from PayTask.payV2, cast unchecked;
                    // parseResult must run before the status is read.
                    com.cyrorel.news.pay.AlipayPayResult result = new com.cyrorel.news.pay.AlipayPayResult((Map<String, String>) msg.obj);
                    result.parseResult();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        // Any status other than 9000, including a user cancel, falls to the
                        // failure toast below.
                        showAlertAndFinish("支付成功");
                    } else {
                        Toast.makeText(ChargeActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_ALIPAY_AUTH: {
                    // Success needs both resultStatus 9000 and resultCode 200; if either differs
                    // the failure toast is shown, and it still prints authCode.
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(
                                ChargeActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(
                                ChargeActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The WeChat API object must exist before handleIntent below and before onNewIntent can
        // run.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Handing the launching intent to WeChat means a response carried in that intent reaches
        // wxResponseHandler. That field is set at construction, so it is non-null here.
        wxApi.handleIntent(getIntent(), wxResponseHandler);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent; the intent is then passed to
        // WeChat so any pay response in it is dispatched to onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, wxResponseHandler);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onWxPayResultEvent only fires between
        // the two. By this point initViews has run and moneyInput exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initViews() {

        // These two views are looked up but get no listeners in this class.
        titleLayout = (RelativeLayout) findViewById(R.id.titleTop);
        backIcon = (PressedImageView) findViewById(R.id.back_icon);

        aliPayLayout = (RelativeLayout) findViewById(R.id.rlZhihubao);
        aliPayLayout.setOnClickListener(this);
        aliPayRadio = (RadioButton) findViewById(R.id.rbZhihubao);
        wechatLayout = (RelativeLayout) findViewById(R.id.rlWeiChat);
        wechatLayout.setOnClickListener(this);
        wechatRadio = (RadioButton) findViewById(R.id.rbWeiChat);

        submitButton = (Button) findViewById(R.id.btSubmit);
        submitButton.setOnClickListener(this);
        // Starts disabled; only the watcher added below can enable it.
        submitButton.setEnabled(false);

        moneyInput = (EditText) findViewById(R.id.etMoney);
        addMoneyWatcher();
    }

    private void addMoneyWatcher() {
        moneyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isValidMoney(s.toString())) {
                    submitButton.setEnabled(true);
                } else {
                    if (TextUtils.isEmpty(s.toString())) {
                        submitButton.setEnabled(false);
                    } else {
                        moneyInput.setError("金额格式不对！");
                        submitButton.setEnabled(false);
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive on the row layouts, not the radios. Each row sets both radios so exactly
        // one stays checked, and payType is kept in step with that check.
        switch (v.getId()) {

            case R.id.rlZhihubao:
                aliPayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                payType = 0;
                break;
            case R.id.rlWeiChat:
                aliPayRadio.setChecked(false);
                wechatRadio.setChecked(true);
                payType = 1;
                break;
            case R.id.btSubmit:
                // The amount is sent as the raw typed string. Submit can only be clicked while the
                // watcher has judged that text valid.
                String money = moneyInput.getText().toString();
                submitCharge(money);
                break;
        }
    }

    /**
     * Posts userId, amount and payType as JSON. On code 000000 it reads object.orderNo and chains
     * into the signing request for the current payType. Any other code shows the server's desc,
     * and a network error shows the error text.
     */
    private void submitCharge(String money) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", AccountStore.getAccount(this).getUserId());
            jsonObject.put("amount", money);
            jsonObject.put("type", payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String chargeOrderUrl = "https://api.newsapp.example/app-mobile/mobile/order/chargeOrder";
        requestJsonObject(chargeOrderUrl, jsonObject, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing code becomes "", so equals cannot throw, and such responses take the
                // desc branch.
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    try {
                        JSONObject responseBean = response.getJSONObject("object");
                        // optString yields "" when orderNo is absent, and that empty value is
                        // still passed on to the signing request.
                        String orderNo = responseBean.optString("orderNo");
                        if(payType == 0){
                            requestAlipaySign(orderNo);
                        }else{
                            requestWxSign(orderNo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    /**
     * Sends the order number as string parameters rather than a JSON body. On success it reads
     * object.orderInfo, the signed order string, and passes it to startAlipay.
     */
    private void requestAlipaySign(String orderNo) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);
        String url = "https://api.newsapp.example/app-mobile/mobile/order/alipaySign";
        requestString(url, paramsMap, true, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    try {
                        JSONObject responseBean = response.getJSONObject("object");
                        String aliSignResult = responseBean.optString("orderInfo");
                        startAlipay(aliSignResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it must not run on the main thread; a
     * new thread is started for each payment.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result cannot update the UI from the worker thread, so it is wrapped in a
                // message for handler.
                Message msg = new Message();
                msg.what = MSG_ALIPAY_PAY;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Mirrors requestAlipaySign, but the whole object is mapped by Gson onto WeiChatPaySignBean,
     * matching JSON keys to bean field names.
     */
    private void requestWxSign(String orderNo) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);
        String url = "https://api.newsapp.example/app-mobile/mobile/order/wxSign";
        requestString(url, paramsMap, true, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    try {
                        JSONObject responseBean = response.getJSONObject("object");
                        if (null != responseBean)
                            startWxPay(new Gson().fromJson(responseBean.toString(), WeiChatPaySignBean.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    /**
     * Copies the server-signed fields into a PayReq and launches WeChat with sendReq. timeStamp is
     * a String field, so the numeric timestamp is concatenated with "". The outcome arrives later
     * through onNewIntent or the EventBus, not from this call.
     */
    private void startWxPay(WeiChatPaySignBean wxReq) {
        PayReq req = new PayReq();
        req.appId = wxReq.getAppid();
        req.partnerId = wxReq.getPartnerid();
        req.prepayId = wxReq.getPrepayid();
        req.packageValue = wxReq.getPackage();
        req.nonceStr = wxReq.getNoncestr();
        req.timeStamp = "" + wxReq.getTimestamp();
        req.sign = wxReq.getSign();
        LogUtil.debug("shijian", wxReq.toString());
        wxApi.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResultEvent(ResponseHolder responseHolder) {
        BaseResp baseresp = responseHolder.getResponse();
        LogUtil.debug("shijian", "微信支付结果:" + baseresp.toString());
        // type 5 is the pay response, errCode 0 is success
        if (baseresp.getType() == 5
                && baseresp.errCode == 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert("微信支付成功！!");
                    // Clearing the field triggers the watcher, which disables submit until a new
                    // amount is typed.
                    moneyInput.setText("");
                }
            });
        }
    }

    /**
     * Receives WeChat callbacks dispatched by handleIntent. Requests are ignored. Every response
     * shows a toast of its type, but only a type 5 response raises the result alert, and it does
     * so for failures as well as success.
     */
    class ChargeWxResponseHandler implements IWXAPIEventHandler {

        @Override
        public void onReq(BaseReq req) {
            switch (req.getType()) {
                default:
                    break;
            }
        }

        @Override
        public void onResp(BaseResp baseresp) {
            Toast.makeText(context, "baseresp.getType = " + baseresp.getType(), Toast.LENGTH_SHORT).show();
            String weixinPayResult;
            // Maps errCode to a label for the alert; any code not listed becomes errcode_unknown.
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    weixinPayResult = "ERR_OK";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    weixinPayResult = "ERR_USER_CANCEL";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    weixinPayResult = "ERR_AUTH_DENIED";
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    weixinPayResult = "ERR_UNSUPPORT";
                    break;
                default:
                    weixinPayResult = "errcode_unknown";
                    break;
            }
            if (baseresp.getType() == 5) {
                showAlert(" 支付结果！" + weixinPayResult);
            }
        }

    }

    /**
     * Set at construction, before onCreate and onNewIntent use it.
     */
    ChargeWxResponseHandler wxResponseHandler = new ChargeWxResponseHandler();
}
