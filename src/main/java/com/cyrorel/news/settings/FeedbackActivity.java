/*
 * Collects free-text feedback and posts it with the current userId as a JSON body to the
 * suggestion endpoint. The submit button checks that the trimmed text is not empty and otherwise
 * marks the field with an error. A 000000 reply shows a thank-you alert through
 * showAlertAndFinish, while any other code or a network error shows a toast and an alert.
 */
package com.cyrorel.news.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseNetActivity implements 
			View.OnClickListener{

	EditText contentEdit ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedback_activity);
		
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		contentEdit = findContentEdit();
	}
	
	private EditText findContentEdit() {
		return (EditText) findViewById(R.id.etContent);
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
		// Trimming means input made only of spaces counts as empty and is rejected.
		String content = contentEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			contentEdit.setError("内容不能为空！");
		}else{
			sendFeedback();
		}
	}
	private void sendFeedback(){
		// The text is read and trimmed again here, giving the same value submitIfValid just
		// checked.
		String content = contentEdit.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", AccountStore.getAccount(this).getUserId());
			jsonObject.put("content", content);
		} catch (JSONException e) {
			LogUtil.d(className, e.toString());
		}
		
		requestJsonObject("https://api.news-service.example/mobile-api/mobile/person/suggestionAdd", jsonObject, true,
				new ResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				String code = jsonObject.optString("code", "");
				
				if (code.equals("000000")) {
					showAlertAndFinish("您的意见我们会尽快处理，谢谢反馈 ！");
				} else {
					String msg = jsonObject.optString("desc");
					
					ToastUtils.showToast(context,msg);
					showAlert(msg);
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				// A transport failure shows a generic network alert plus the Volley error text as
				// a toast.
				showAlert("网络不佳！");
				ToastUtils.showToast(context,error.toString());
			}
		});
	}
	
}
