/*
 * Changes the user's six-character pay password. The submit button trims both fields and validates
 * them in a fixed order, flagging only the first problem and focusing that field. When all checks
 * pass, it posts userId, the old password and the new password as JSON to the updatePayPwd
 * endpoint. A 000000 reply opens a non-cancelable dialog whose OK button finishes the activity,
 * and any other reply or network failure shows a toast and an alert while keeping the screen open.
 */
package com.cyrorel.news.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.PressedImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SetModifyPayPasswordActivity extends BaseNetActivity implements
			View.OnClickListener{

	EditText oldPasswordEdit;
	EditText newPasswordEdit;

	private PressedImageView backIcon;
	private RelativeLayout titleLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_modify_pay_password_activity);

		titleLayout =(RelativeLayout) findViewById(R.id.titleTop);

		backIcon = (PressedImageView) findViewById(R.id.back_icon);

		findViewById(R.id.btnSubmit).setOnClickListener(this);
		oldPasswordEdit = (EditText) findViewById(R.id.etPassword);
		newPasswordEdit = (EditText) findViewById(R.id.etNewPassword);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSubmit:
			submitIfValid();
			break;
		}
	}

	private void submitIfValid(){
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString().trim();

		// errView records the field that failed so focus can move there; it is non-null whenever
		// cancel is true.
		EditText errView = null;
		boolean cancel = false;
		if(TextUtils.isEmpty(oldPassword)) {
			cancel = true;
			errView = oldPasswordEdit;
			oldPasswordEdit.setError("密码不能为空!");
		}
		else if(TextUtils.isEmpty(newPassword)){
			cancel = true;
			errView = newPasswordEdit;
			newPasswordEdit.setError("密码不能为空!");
		}
		else if(!TextUtils.isEmpty(oldPassword)&& (oldPassword.length()!=6)){
			cancel = true;
			errView = oldPasswordEdit;
			oldPasswordEdit.setError("密码应该是六位数字!");
		}else if(!TextUtils.isEmpty(newPassword)&& (newPassword.length()!=6)){
			cancel = true;
			errView = newPasswordEdit;
			newPasswordEdit.setError("密码应该是六位数字!");
		}


		if (cancel) {
			errView.requestFocus();
		}else{
			updatePayPassword(oldPassword,newPassword);
		}
	}

	private void updatePayPassword(String oldPassword,String newPassword) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", AccountStore.getAccount(this).getUserId());
			// The server receives the old password as oldPwd and the new one as payPwd.
			jsonObject.put("oldPwd", oldPassword);
			jsonObject.put("payPwd", newPassword);
		} catch (JSONException e) {
			LogUtil.d(className, e.toString());
		}

		requestJsonObject("https://api.news-service.example/mobile-api/mobile/order/updatePayPwd", jsonObject, true,
				new ResponseCallback() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						String code = jsonObject.optString("code", "");

						if (code.equals("000000")) {
							showSuccessDialog();
						} else {
							String msg = jsonObject.optString("desc");

							ToastUtils.showToast(context,msg);
							showAlert(msg);
						}
					}

					@Override
					public void onError(VolleyError error) {
						showAlert("网络不佳！");
						ToastUtils.showToast(context,error.toString());
					}
				});
	}

	private void showSuccessDialog() {
		// setCancelable(false) keeps back presses and outside taps from closing the dialog, so the
		// OK button is the only way out, and it finishes the activity.
		new AlertDialog.Builder(this)
				.setMessage("支付密码修改成功！")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setCancelable(false).create().show();
	}
}
