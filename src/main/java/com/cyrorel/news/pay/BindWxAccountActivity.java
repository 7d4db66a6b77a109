/*
 * Collects a WeChat name, creates a bind order on the server, fetches a payment signature for that
 * order and hands the resulting PayReq to the WeChat SDK. The payment outcome does not come back
 * through the request chain. It arrives later as a ResponseHolder event on the default EventBus,
 * which this activity subscribes to from onPostCreate to onDestroy. A successful payment response
 * clears the field and finishes with RESULT_OK and the name under EXTRA_ACCOUNT; otherwise the
 * initial RESULT_CANCELED stays. The order and sign requests are subscribed on the IO scheduler
 * and observed on the main thread.
 */
package com.cyrorel.news.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.ChargeOrderBean;
import com.cyrorel.news.bean.WeiChatPaySignBean;
import com.cyrorel.news.bean.WxBindOrderPost;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiClient;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.ResponseHolder;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BindWxAccountActivity extends BaseNetActivity implements OnClickListener {

    public static final String EXTRA_ACCOUNT = "extra_account";
    public static final String EXTRA_NAME = "extra_name";
    private EditText accountView;
    /**
     * Set by validateInput and read again when the payment result event arrives, so the result
     * carries the name entered at submit time.
     */
    private String wxName;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_bind_wx_account_activity);
        // Created once per activity; every payment request sent from this screen goes through this
        // instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        accountView = (EditText) findViewById(R.id.etAccount);
        // Default result, so that leaving before a successful payment event reports cancellation
        // to the caller.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch intent
        // instead of the first one.
        setIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Events are received only after creation completes; the matching unregister in onDestroy
        // stops delivery to a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
     * A name made only of whitespace, such as "  ", trims to "" and only moves focus back to the
     * field, with no request sent.
     */
    private void validateInput() {
        wxName = accountView.getText().toString().trim();
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(wxName)) {
            focusView = accountView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            bindWxAndPay();
        }
    }

    /**
     * The sign request is issued only after the order request emits, using that order's number. A
     * failure in either step skips the rest and reaches onError as a toast. onNext only sends the
     * request to WeChat; nothing here finishes the activity, which waits for the result event.
     */
    private void bindWxAndPay() {
        createBindOrder()
                .flatMap(new Function<ChargeOrderBean, ObservableSource<WeiChatPaySignBean>>() {
                    @Override
                    public ObservableSource<WeiChatPaySignBean> apply(ChargeOrderBean bean) throws Exception {
                        return createPaySign(bean.getOrderNo());
                    }
                }).subscribe(new DisposableObserver<WeiChatPaySignBean>() {
            @Override
            public void onNext(WeiChatPaySignBean bean) {
                PayReq payReq = new PayReq();
                payReq.appId = bean.getAppid();
                payReq.partnerId = bean.getPartnerid();
                payReq.prepayId = bean.getPrepayid();
                payReq.packageValue = bean.getPackage();
                payReq.nonceStr = bean.getNoncestr();
                // PayReq takes the timestamp as a string, so the numeric value is turned into text
                // by concatenating it with "".
                payReq.timeStamp = bean.getTimestamp() + "";
                payReq.sign = bean.getSign();
                wxApi.sendReq(payReq);
            }

            @Override
            public void onError(Throwable e) {
                // Only a toast is shown; the activity stays open so the user can submit again.
                ToastUtils.showToast(getApplicationContext(), e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the post from the current wxName and the signed-in user's id. map and
     * onErrorResumeNext come after observeOn, so unwrapping and error mapping run on the main
     * thread.
     */
    private Observable<ChargeOrderBean> createBindOrder() {
        WxBindOrderPost params = new WxBindOrderPost();
        params.setWxName(wxName);
        params.setUserId(AccountStore.getAccount(this).getUserId());
        return ApiClient.getApiService()
                .postWxBindOrder(params)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());
    }

    /**
     * Uses the same scheduling, unwrapping and error mapping as createBindOrder, keyed only by the
     * order number.
     */
    private Observable<WeiChatPaySignBean> createPaySign(String orderNo) {
        return ApiClient.getApiService()
                .getWxSign(orderNo)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new ApiErrors.ResultUnwrapFunction())
                .onErrorResumeNext(new ApiErrors.ErrorResumeFunction());
    }

    /**
     * Acts only on pay-type responses with ERR_OK; failures and other types are logged and
     * ignored, which leaves the screen open. ThreadMode.MAIN already delivers on the main thread,
     * so runOnUiThread runs its block at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResultEvent(ResponseHolder holder) {
        BaseResp baseResponse = holder.getResponse();
        LogUtil.d("shijian", "微信支付结果:" + baseResponse.toString());
        if (baseResponse.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResponse.errCode == BaseResp.ErrCode.ERR_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accountView.setText("");
                        Intent data = new Intent();
                        data.putExtra(EXTRA_ACCOUNT, wxName);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
            }
        }
    }

    private void bindZfbAccount() {
        JSONObject params = new JSONObject();

        try {
            params.put("userId", AccountStore.getAccount(this).getUserId());
            params.put("zfbAccount", wxName);
        } catch (JSONException e) {
            LogUtil.d(className, e.toString());
        }

        requestJsonObject("https://api.news.example/news-mobile/mobile/acount/bindingZfbAccount", params, true, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject resp) {
                if (resp.optString("code", "").equals("000000")) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_ACCOUNT, wxName);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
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
