/*
 * Takes a payment for a relation id and amount passed in the launch intent, letting the user pick
 * balance, WeChat or Alipay. Each method first creates an order through createBrokeOrder. Balance
 * then opens ValidWithDrawPayActivity with the order number, WeChat fetches a signature and sends
 * a PayReq, and Alipay fetches order info and runs the SDK on a worker thread. Every outcome
 * funnels into onPayResult: WeChat results come as an EventBus ResponseHolder or through
 * wxResultHandler on a delivered intent, balance results through onActivityResult, and Alipay
 * results through payHandler. Success finishes with RESULT_OK and the relation id; failure only
 * shows a toast.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import com.alipay.sdk.app.PayTask;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseActivity;
import com.cyrorel.news.bean.AliPaySignBean;
import com.cyrorel.news.bean.BrokeOrderBean;
import com.cyrorel.news.bean.GetBrokeOrderPost;
import com.cyrorel.news.bean.WeiChatPaySignBean;
import com.cyrorel.news.hotnews.BrokeDetailActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiClient;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.state.ResponseHolder;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrokePayActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

    public static final String EXTRA_PAY_ID = "EXTRA_BROKE_PAY_ID";
    public static final String EXTRA_PAY_COST = "EXTRA_BROKE_PAY_COST";
    public static final String EXTRA_PAY_TYPE = "EXTRA_BROKE_PAY_TYEP";
    public static final String EXTRA_NEWS_ID = "EXTRA_BROKE_PAY_NEWSID";

    /**
     * Request code that lets onActivityResult tell the balance-verification screen's reply apart
     * from other results.
     */
    public static final int REQUEST_VALID_WITHDRAW = 1500;

    /**
     * Identifies what is being paid for; it is sent in the order post and returned under
     * EXTRA_PAY_ID on success.
     */
    private String relationId;
    private String cost;
    /**
     * Defaults to 1 when the extra is missing; a value of 1 also opens BrokeDetailActivity after a
     * successful payment.
     */
    private int payType;
    private String newsId;

    RadioButton balanceRadio;

    RadioButton weChatRadio;

    RadioButton zfbRadio;

    /**
     * View id of the selected radio button, or 0 while none is selected; onClick dispatches on
     * this value.
     */
    private int checkedPayId = 0;
    private IWXAPI wxApi;

    /**
     * Receives WeChat responses decoded from intents in onCreate and onNewIntent, a second result
     * path beside the EventBus subscriber.
     */
    WxPayResultHandler wxResultHandler = new WxPayResultHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered at the very start, so onWxPayResultEvent can receive ResponseHolder events
        // for the whole life of the activity, until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.dialog_broke_pay);
        // Taps outside the window do not close it, so leaving goes through the cancel button or
        // back.
        setFinishOnTouchOutside(false);

        relationId = getIntent().getStringExtra(EXTRA_PAY_ID);
        cost = getIntent().getStringExtra(EXTRA_PAY_COST);
        payType = getIntent().getIntExtra(EXTRA_PAY_TYPE, 1);
        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);

        ((TextView) findViewById(R.id.pay_dialog_amount)).setText("￥" + cost);

        balanceRadio = (RadioButton) findViewById(R.id.pay_radio_balance);
        weChatRadio = (RadioButton) findViewById(R.id.pay_radio_weichat);
        zfbRadio = (RadioButton) findViewById(R.id.pay_radio_zfb);

        findViewById(R.id.pay_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.pay_dialog_action).setOnClickListener(this);

        balanceRadio.setOnCheckedChangeListener(this);
        weChatRadio.setOnCheckedChangeListener(this);
        zfbRadio.setOnCheckedChangeListener(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Lets the SDK pass any WeChat response carried by the launch intent to wxResultHandler.
        wxApi.handleIntent(getIntent(), wxResultHandler);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other buttons fires this listener again with isChecked false, which is
        // ignored, so only the newly checked id is stored. Example: checking WeChat unchecks
        // balance and zfb, and checkedPayId becomes pay_radio_weichat.
        if (isChecked) {
            updateRadioSelection(buttonView.getId());
            checkedPayId = buttonView.getId();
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
        // Any result other than RESULT_OK, including the user backing out of the verification
        // screen, counts as a failed payment.
        if (requestCode == REQUEST_VALID_WITHDRAW) {
            if (resultCode == Activity.RESULT_OK) {
                onPayResult(true);
            } else {
                onPayResult(false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unchecks every radio button except the one with the given id, which keeps at most one of the
     * three selected.
     */
    private void updateRadioSelection(int id) {
        if (id != R.id.pay_radio_balance) {
            balanceRadio.setChecked(false);
        }

        if (id != R.id.pay_radio_weichat) {
            weChatRadio.setChecked(false);
        }

        if (id != R.id.pay_radio_zfb) {
            zfbRadio.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_dialog_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.pay_dialog_action) {
            // Nothing has been selected yet, so a toast asks for a payment method and no order is
            // created.
            if (checkedPayId == 0) {
                ToastUtils.showToast(this, R.string.pay_no_payment_mode);
            } else if (checkedPayId == R.id.pay_radio_balance) {
                payWithBalance();
            } else if (checkedPayId == R.id.pay_radio_weichat) {
                payWithWeChat();
            } else if (checkedPayId == R.id.pay_radio_zfb) {
                payWithAlipay();
            }
        }
    }

    /**
     * Balance payment needs a second screen: the new order number goes out as extra_order_no, and
     * that screen's answer comes back through onActivityResult with REQUEST_VALID_WITHDRAW.
     */
    private void payWithBalance() {
        createBrokeOrder()
                .subscribe(new DisposableObserver<BrokeOrderBean>() {
                    @Override
                    public void onNext(BrokeOrderBean bean) {
                        Intent intent = new Intent(context, ValidWithDrawPayActivity.class);
                        intent.putExtra("extra_order_no", bean.getOrderNo());
                        startActivityForResult(intent, REQUEST_VALID_WITHDRAW);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The order is created first and its number is used to fetch a WeChat signature; a failure in
     * either call reaches onError as a toast. onNext only hands the request to WeChat, and the
     * result comes back later as an event or an intent.
     */
    private void payWithWeChat() {
        createBrokeOrder()
                .flatMap(new Function<BrokeOrderBean, ObservableSource<WeiChatPaySignBean>>() {
                    @Override
                    public ObservableSource<WeiChatPaySignBean> apply(BrokeOrderBean brokeOrderBean) throws Exception {
                        return createWxPaySign(brokeOrderBean.getOrderNo());
                    }
                }).subscribe(new DisposableObserver<WeiChatPaySignBean>() {
            @Override
            public void onNext(WeiChatPaySignBean bean) {
                // Registers with the app id taken from the server's response before the request is
                // sent.
                wxApi.registerApp(bean.getAppid());
                PayReq payReq = new PayReq();
                payReq.appId = bean.getAppid();
                payReq.nonceStr = bean.getNoncestr();
                payReq.packageValue = bean.getPackage();
                payReq.partnerId = bean.getPartnerid();
                payReq.prepayId = bean.getPrepayid();
                payReq.timeStamp = String.valueOf(bean.getTimestamp());
                payReq.sign = bean.getSign();
                wxApi.sendReq(payReq);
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

    /**
     * Keeps getIntent current and lets the SDK pass any WeChat response in the new intent to
     * wxResultHandler.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, wxResultHandler);
    }

    /**
     * For pay-type responses, ERR_OK maps to success and any other code maps to failure; responses
     * of other types are only logged. ThreadMode.MAIN delivers on the main thread, so each
     * runOnUiThread block runs at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResultEvent(ResponseHolder holder) {
        BaseResp baseResponse = holder.getResponse();
        LogUtil.d("brokeId pay", "微信支付结果:" + baseResponse.getType() + "-" + baseResponse.errStr + "-" + baseResponse.errCode);
        if (baseResponse.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResponse.errCode == BaseResp.ErrCode.ERR_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(true);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(false);
                    }
                });
            }

        }
    }

    /**
     * The single exit for every payment path. On success with payType 1, it first opens
     * BrokeDetailActivity for relationId and shows a toast. For any payType it then finishes with
     * RESULT_OK and relationId under EXTRA_PAY_ID. On failure it only shows a toast and leaves the
     * dialog open for another try.
     */
    private void onPayResult(boolean success) {
        if (success) {
            if (payType == 1) {
                Intent intent = new Intent(this, BrokeDetailActivity.class);
                intent.putExtra("EXTRA_SINGLE_NEWS_ID", relationId);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PAY_ID, relationId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for WeChat responses that wxApi.handleIntent finds in the launch intent or a new
     * intent.
     */
    class WxPayResultHandler implements IWXAPIEventHandler {
        @Override
        public void onReq(BaseReq baseReq) {
            // No request type is handled, so every incoming request is ignored.
            switch (baseReq.getType()) {
                default:
                    break;
            }
        }

        @Override
        public void onResp(BaseResp baseResp) {
            // success starts false, so any code not listed below counts as a failed payment.
            boolean success = false;
            String errCode = "errcode_unknown";
            Toast.makeText(context, "baseresp.getType = " + baseResp.getType(), Toast.LENGTH_SHORT).show();

            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    errCode = "ERR_AUTH_DENIED";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    errCode = "ERR_OK";
                    success = true;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    errCode = "ERR_UNSUPPORT";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    errCode = "ERR_USER_CANCEL";
                    break;
            }

            // Only payment responses reach onPayResult; the errCode text is used just for the log
            // line.
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Log.e(className, "wechat pay onResp result :" + errCode);
                onPayResult(success);
            }
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted to payHandler, which calls onPayResult back on the main thread.
     */
    private void payWithAlipay() {

        createBrokeOrder()
                .flatMap(new Function<BrokeOrderBean, ObservableSource<AliPaySignBean>>() {
                    @Override
                    public ObservableSource<AliPaySignBean> apply(BrokeOrderBean brokeOrderBean) throws Exception {
                        return createAliPaySign(brokeOrderBean.getOrderNo());
                    }
                })
                .subscribe(new DisposableObserver<AliPaySignBean>() {
                    @Override
                    public void onNext(final AliPaySignBean bean) {
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BrokePayActivity.this);
                                Map<String, String> result = alipay.payV2(bean.getOrderInfo(), true);

                                Message msg = new Message();
                                // 1 is the only message code that payHandler acts on; any other
                                // value is dropped.
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread alipayThread = new Thread(payRunnable);
                        alipayThread.start();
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

    /**
     * Uses the same scheduling and unwrapping as the other requests; the emitted bean supplies the
     * order info string passed to payV2.
     */
    private Observable<AliPaySignBean> createAliPaySign(String orderNo) {
        return ApiClient.getApiService()
                .getAliPaySign(orderNo)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper and handleMessage runs there.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    AlipayPayResult payResult = new AlipayPayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only a status equal to "9000" counts as success. Any other value, including
                    // a null status, is a failure, since TextUtils.equals accepts nulls.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPayResult(true);
                    } else {
                        onPayResult(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Every payment method starts here. The order post is built from the launch extras and the
     * signed-in user's id. map and onErrorResumeNext follow observeOn, so unwrapping and error
     * mapping run on the main thread.
     */
    private Observable<BrokeOrderBean> createBrokeOrder() {
        GetBrokeOrderPost params = new GetBrokeOrderPost();
        params.setNewsId(newsId);
        params.setRelationId(relationId);
        params.setUserId(AccountStore.getAccount(this).getUserId());
        params.setType(payType);
        return ApiClient.getApiService()
                .postBrokeOrder(params)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());
    }

    /**
     * Fetches the WeChat signature for the created order, with the same scheduling and error
     * handling as the order request.
     */
    private Observable<WeiChatPaySignBean> createWxPaySign(String orderNo) {
        return ApiClient.getApiService()
                .getWxSign(orderNo)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());
    }
}
