/*
 * Lets the user view and bind the Alipay and WeChat accounts used for payments. On creation it
 * queries the server for existing bindings and fills the account, name and action labels. Tapping
 * a row records bindType, asks the server whether a pay password exists, then runs
 * startBindAccount. That method first launches the pay-password check and, once the check returns
 * RESULT_OK, launches the bind screen chosen by bindType. onActivityResult routes each returned
 * screen by its request code and writes the bound account back into the labels.
 */
package com.cyrorel.news.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.QueryBind3rdAccountApi;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.pay.BindAliPayAccountActivity;
import com.cyrorel.news.pay.BindWxAccountActivity;
import com.cyrorel.news.pay.CheckPayPasswordActivity;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 三方账号绑定
 */
public class Bind3rdAccountActivity extends BaseNetActivity implements
				View.OnClickListener{

	/**
	 * These request codes let onActivityResult tell apart the password check and the two bind
	 * screens, so each must stay distinct.
	 */
	private static final int REQUEST_CHECK_PAY_PASSWORD = 1;
	private static final int REQUEST_ALIPAY_BIND = 2;
	private static final int REQUEST_WECHAT_BIND = 3;

	/**
	 * Set only after the password screen returns RESULT_OK and never reset, so later taps in the
	 * same activity skip straight to the bind screen.
	 */
	private boolean payPasswordChecked = false;
	private int bindType=0;	//0支付宝绑定, 1微信绑定

	private LinearLayout alipayBindLayout;
	private LinearLayout wechatBindLayout;
	private TextView alipayAccountView;
	private TextView alipayNameView;
	private TextView alipayActionView;
	private TextView wechatAccountView;
	private TextView wechatActionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_bind_3rd_account_activity);

		alipayBindLayout = (LinearLayout) findViewById(R.id.llAlipayBind);
		alipayBindLayout.setOnClickListener(this);
		alipayAccountView = (TextView)findViewById(R.id.tvAliPayAccount);
		alipayNameView = (TextView)findViewById(R.id.tvAliPayName);
		alipayActionView = (TextView)findViewById(R.id.tvAliPayAction);
		wechatBindLayout = (LinearLayout) findViewById(R.id.llWeiChatBind);
		wechatBindLayout.setOnClickListener(this);
		wechatAccountView = (TextView)findViewById(R.id.tvWeiChatAccount);
		wechatActionView = (TextView)findViewById(R.id.tvWeiChatAction);

		queryBindAccounts();  //根据userId查询已绑定的三方账号
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.llAlipayBind:
				// bindType must be set before the server check, because startBindAccount reads it
				// after the asynchronous reply and after the password screen returns.
				bindType = 0;
				checkPayPasswordThenBind();
				break;
			case R.id.llWeiChatBind:
				bindType = 1;
				checkPayPasswordThenBind();
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case REQUEST_CHECK_PAY_PASSWORD:
				if(resultCode==RESULT_OK){
					// Setting the flag first makes the following startBindAccount call pick the
					// bind screen instead of reopening the password screen.
					payPasswordChecked=true;
					startBindAccount();
				}
				break;

			//支付宝绑定结果处理
			case REQUEST_ALIPAY_BIND:
				if(resultCode == RESULT_OK){
					showAlert("支付宝账号绑定成功!");

					// The bind screen reports its result through these extras; an empty value
					// leaves the current label untouched.
					String zfbName = data.getStringExtra("extra_name");
					String zfbAccount = data.getStringExtra("extra_account");
					if(!TextUtils.isEmpty(zfbAccount)){
						alipayAccountView.setText(zfbAccount);
						alipayActionView.setText(R.string.modify);
					}
					if(!TextUtils.isEmpty(zfbName)){
						alipayNameView.setText(zfbName);
					}
				}
				break;
			case REQUEST_WECHAT_BIND:
				//WeChat绑定结果处理
				if(resultCode ==RESULT_OK){
					showAlert("微信账号绑定成功!");

					String wxAccount = data.getStringExtra("extra_account");
					if(!TextUtils.isEmpty(wxAccount)){
						wechatAccountView.setText(wxAccount);
						wechatActionView.setText(R.string.modify);
					}
				}
				break;
		}
	}

	private void startBindAccount(){

		// Runs twice per bind: first with the flag false to open the password check, then from
		// onActivityResult with it true; a bindType other than 0 or 1 starts nothing.
		if(!payPasswordChecked){
			startActivityForResult(new Intent(this,CheckPayPasswordActivity.class),
					REQUEST_CHECK_PAY_PASSWORD);
		}else if(bindType==0){
			startActivityForResult(new Intent(this,BindAliPayAccountActivity.class),
					REQUEST_ALIPAY_BIND);
		}else if(bindType==1){
			startActivityForResult(new Intent(this,BindWxAccountActivity.class),
					REQUEST_WECHAT_BIND);
		}
	}

	//根据userId查询已绑定的支付宝和微信账号
	public void queryBindAccounts(){

		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", AccountStore.getAccount(this).getUserId());

		requestString("https://api.news-service.example/mobile-api/mobile/acount/queryZfbAccount", params, true, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// A missing code becomes the empty string, so it falls into the error branch and
				// shows the server's desc.
				String code = response.optString("code", "");

				if(code.equals("000000")){
					com.google.gson.Gson parse = new com.google.gson.Gson();
					// Gson maps the whole response onto QueryBind3rdAccountApi, and the bound
					// accounts sit in its object.
					QueryBind3rdAccountApi bind3rdAccountApi= parse.fromJson(response.toString(), QueryBind3rdAccountApi.class);

					if(!TextUtils.isEmpty(bind3rdAccountApi.getObject().getZfbAccount())){
						alipayAccountView.setText(bind3rdAccountApi.getObject().getZfbAccount());
						alipayActionView.setText(R.string.modify);
					}
					if(!TextUtils.isEmpty(bind3rdAccountApi.getObject().getZfbName())){
						alipayNameView.setText(bind3rdAccountApi.getObject().getZfbName());
					}
					// For WeChat the label shows wxName from this query, while a fresh bind shows
					// extra_account.
					if(!TextUtils.isEmpty(bind3rdAccountApi.getObject().getWxName())){
						wechatAccountView.setText(bind3rdAccountApi.getObject().getWxName());
						wechatActionView.setText(R.string.modify);
					}
				}else{
					String msg = response.optString("desc");
					ToastUtils.showToast(context, msg);
				}
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtils.showToast(context,error.toString());
			}
		});
	}

	private void checkPayPasswordThenBind(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountStore.getAccount(this).getUserId());

		requestString("https://api.news-service.example/mobile-api/mobile/order/isPayPwd", params, true,
				new ResponseCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						String code = response.optString("code", "");

						// 000000 means a pay password exists and binding may proceed; 200018 means
						// none is set, so the user is sent to set one in Settings.
						if (code.equals("000000")) {
							startBindAccount();
						} else if (code.equals("200018")) {
							showAlertAndFinish("请进入【设置】设置支付密码!");
						} else {
							String msg = response.optString("desc");

							ToastUtils.showToast(context, msg);
							showAlert(msg);
						}
					}

					@Override
					public void onError(VolleyError error) {
						ToastUtils.showToast(context,error.toString());
					}
				});
	}

}
