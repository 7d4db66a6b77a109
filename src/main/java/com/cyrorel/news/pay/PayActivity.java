/*
 * Dialog-style screen that pays one order by balance, WeChat or Alipay and returns RESULT_OK or
 * RESULT_CANCELED to whoever started it. With order id and cost extras it pays that order
 * directly. With only an AwardOrderPost it shows the post's balance, creates the order on the
 * server first, stores the returned number in orderId and then pays. payMode holds the view id of
 * the checked radio and doPay routes on it; every payment path ends in finishPayResult.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseActivity;
import com.cyrorel.news.bean.AliPaySignBean;
import com.cyrorel.news.bean.AwardOrderPost;
import com.cyrorel.news.bean.AwardOrderResponse;
import com.cyrorel.news.bean.WeiChatPaySignBean;
import com.cyrorel.news.net.ApiClient;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.HttpRequestHelper;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.ResponseHolder;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int TIMEOUT_MS = 1500;
    /**
     * Request code for ValidWithDrawPayActivity; onActivityResult matches on it.
     */
    private static final int REQUEST_BALANCE_PAY = 1;

    /**
     * Both start helpers put only EXTRA_ORDER_POST, so activities they launch always take the
     * award path in onCreate.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_COST = "extra_cost";
    public static final String EXTRA_ORDER_POST = "extra_order_post";

    RadioButton balanceRadio;
    RadioButton wechatRadio;
    RadioButton alipayRadio;

    private String orderId;

    private String cost;

    private IWXAPI wxApi;

    /**
     * 0 means no method chosen, which onClick rejects. Otherwise it holds the view id of the
     * checked radio; Android resource ids are never 0.
     */
    private int payMode = 0;//默认0

    private AwardOrderPost awardOrder;


    /**
     * Starting through the fragment routes the result back to the fragment's own onActivityResult.
     */
    public static void start(Fragment fragment, AwardOrderPost orderPost) {
        Intent intent = new Intent(fragment.getContext(), PayActivity.class);
        intent.putExtra(EXTRA_ORDER_POST, orderPost);
        fragment.startActivityForResult(intent, 74);
    }

    public static void start(Activity activity, AwardOrderPost orderPost) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_POST, orderPost);
        activity.startActivityForResult(intent, 74);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.dialog_broke_pay);
        // Stops a tap outside the dialog window from closing it without going through onClick.
        this.setFinishOnTouchOutside(false);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        cost = getIntent().getStringExtra(EXTRA_COST);
        awardOrder = getIntent().getParcelableExtra(EXTRA_ORDER_POST);
        // Award mode applies only when both direct extras are absent. For example, a balance of
        // 12.5 formats to "12.50" and the dialog shows ￥12.50.
        if (null != awardOrder && cost == null && orderId == null) {
            cost = String.format("%.2f", awardOrder.getBalance());
            fromAward = true;
        }
        ((TextView) findViewById(R.id.pay_dialog_amount)).setText("￥" + cost);

        balanceRadio = (RadioButton) findViewById(R.id.pay_radio_balance);
        wechatRadio = (RadioButton) findViewById(R.id.pay_radio_weichat);
        alipayRadio = (RadioButton) findViewById(R.id.pay_radio_zfb);
        findViewById(R.id.pay_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.pay_dialog_action).setOnClickListener(this);
        balanceRadio.setOnCheckedChangeListener(this);
        wechatRadio.setOnCheckedChangeListener(this);
        alipayRadio.setOnCheckedChangeListener(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Lets a WeChat response carried in the launching intent reach wxResponseHandler.
        wxApi.handleIntent(getIntent(), wxResponseHandler);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            updateRadioSelection(buttonView.getId());
            payMode = buttonView.getId();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BALANCE_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                finishPayResult(true);
            } else {
                finishPayResult(false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unchecks every radio except the one with the given id, keeping the three mutually exclusive
     * by hand.
     */
    private void updateRadioSelection(int id) {
        if (id != R.id.pay_radio_balance) {
            balanceRadio.setChecked(false);
        }
        if (id != R.id.pay_radio_weichat) {
            wechatRadio.setChecked(false);
        }
        if (id != R.id.pay_radio_zfb) {
            alipayRadio.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_dialog_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.pay_dialog_action) {
            // Guards against paying with no method chosen; the dialog stays open.
            if (payMode == 0) {
                ToastUtils.showToast(this, R.string.pay_no_payment_mode);
                return;
            }
            // In award mode the order must exist before paying, so doPay runs from the order
            // callback instead of here.
            if (fromAward) {
                submitAwardOrder(awardOrder);
            } else
                doPay();
        }
    }

    /**
     * Dispatches on the stored radio id; a value matching none of the three does nothing.
     */
    private void doPay() {
        if (payMode == R.id.pay_radio_balance) {
            payWithBalance();
        } else if (payMode == R.id.pay_radio_weichat) {
            payWithWeChat();
        } else if (payMode == R.id.pay_radio_zfb) {
            payWithAlipay();
        }
    }

    /**
     * The post is turned into JSON text by Gson and reparsed into a JSONObject for
     * HttpRequestHelper.post. On success the returned order number replaces orderId, and doPay
     * runs with whatever payMode holds when the response arrives.
     */
    private void submitAwardOrder(AwardOrderPost orderPost) {
        String result = new Gson().toJson(orderPost);
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.newsapp.example/app-mobile/mobile/order/awardOrder";
        HttpRequestHelper.post(className, url, json, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (ApiUrls.isSuccess(response)) {
                    AwardOrderResponse awardOrderResponse = new Gson().fromJson(response.toString(), AwardOrderResponse.class);
                    orderId = awardOrderResponse.getObject().getOrderNo();
                    doPay();
                } else {
                    ToastUtils.showToast(context, response.optString("desc", ""));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.getMessage());
            }
        });


    }

    /**
     * Passes the order number under "extra_order_no" and waits for that screen's result in
     * onActivityResult.
     */
    private void payWithBalance() {
        Intent intent = new Intent(context, ValidWithDrawPayActivity.class);
        intent.putExtra("extra_order_no", orderId);
        startActivityForResult(intent, REQUEST_BALANCE_PAY);
    }

    private void payWithWeChat() {

        // onNext receives the bean already unwrapped by requestWeChatSign and casts it. Errors,
        // including those converted by the error-resume step, end in a toast and leave the dialog
        // open.
        DisposableObserver singleSubscriber = new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                startWeChat((WeiChatPaySignBean) o);
            }

            public void startWeChat(WeiChatPaySignBean bean) {
                // The app id comes from the signed response and is registered before sendReq.
                wxApi.registerApp(bean.getAppid());
                PayReq req = new PayReq();
                req.appId = bean.getAppid();
                req.nonceStr = bean.getNoncestr();
                req.packageValue = bean.getPackage();
                req.partnerId = bean.getPartnerid();
                req.prepayId = bean.getPrepayid();
                req.timeStamp = String.valueOf(bean.getTimestamp());
                req.sign = bean.getSign();
                wxApi.sendReq(req);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(getApplicationContext(), e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        };

        requestWeChatSign(orderId).subscribe(singleSubscriber);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, wxResponseHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResultEvent(ResponseHolder responseHolder) {
        BaseResp baseresp = responseHolder.getResponse();
        LogUtil.debug("brokeId pay", "微信支付结果:" + baseresp.getType() + "-" + baseresp.errStr + "-" + baseresp.errCode);
        // type 5 is the pay response
        if (baseresp.getType() == 5) {
            if (baseresp.errCode == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishPayResult(true);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishPayResult(false);
                    }
                });
            }
        }
    }



    /**
     * setResult is called before finish, so the caller receives the result. Failure uses
     * RESULT_CANCELED, the same code a user cancel produces, so the caller cannot tell the two
     * apart.
     */
    protected void finishPayResult(boolean sucess) {
        if (sucess) {
            setResult(RESULT_OK);
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Created without a Looper argument, so it handles messages on the main thread. what 1 is the
     * only code startAlipay posts.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    com.cyrorel.news.pay.AlipayPayResult result = new com.cyrorel.news.pay.AlipayPayResult((Map<String, String>) msg.obj);
                    result.parseResult();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        finishPayResult(true);
                    } else {
                        finishPayResult(false);
                    }
                    break;
            }
        }
    };


    /**
     * Fetches the signed orderInfo, then runs the blocking payV2 on a new thread. The result map
     * travels back through payHandler to finishPayResult.
     */
    private void payWithAlipay() {
        requestAlipaySign(orderId).subscribe(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                startAlipay((AliPaySignBean) o);
            }

            public void startAlipay(final AliPaySignBean bean) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        Map<String, String> result = alipay.payV2(bean.getOrderInfo(), true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(getApplicationContext(), e.getMessage());
            }

            @Override
            public void onComplete() {
            }


        });


    }


    private Observable<WeiChatPaySignBean> requestWeChatSign(String orderNo) {
        // The network call is subscribed on the io scheduler. Because observeOn comes first, the
        // later map and error-resume steps and the observer all run on the main thread.
        return ApiClient.getApiService().getWxSign(orderNo)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());
    }

    private Observable<AliPaySignBean> requestAlipaySign(String orderNo) {
        return ApiClient.getApiService().getAliPaySign(orderNo)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());
    }


    /**
     * Handles WeChat callbacks from handleIntent. Requests are ignored. Every response shows a
     * toast of its type. Only errCode ERR_OK counts as success, and only a type 5 response
     * finishes the dialog.
     */
    class WxResponseHandler implements IWXAPIEventHandler {

        @Override
        public void onReq(BaseReq req) {
            switch (req.getType()) {
                default:
                    break;
            }
        }

        @Override
        public void onResp(BaseResp baseresp) {
            boolean sucess = false;
            Toast.makeText(context, "baseresp.getType = " + baseresp.getType(), Toast.LENGTH_SHORT).show();
            String weixinPayResult;
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    sucess = true;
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
                Log.e(className, "wechat pay onResp result :" + weixinPayResult);
                finishPayResult(sucess);
            }
        }

    }

    /**
     * Set at construction, so it is ready when onCreate calls handleIntent. fromAward becomes true
     * only in onCreate's award branch.
     */
    WxResponseHandler wxResponseHandler = new WxResponseHandler();
    private boolean fromAward = false;
}
