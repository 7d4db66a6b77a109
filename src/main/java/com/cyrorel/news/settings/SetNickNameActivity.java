/*
 * Lets the user edit the nickname on a user-information object passed in through the intent, then
 * sends the whole profile to the update endpoint. onCreate reads the parcelable stored under
 * EXTRA_USER_INFO and fills the field with it. The right title-bar button validates the input,
 * stores it in that object and calls submitNickName. Only a success response hands the changed
 * object back to the caller as the activity result, under the same key.
 */
package com.cyrorel.news.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.SelectUserInformationApi;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends BaseNetActivity implements View.OnClickListener
{
    /**
     * Key used both to read the incoming user object and to return the updated one in the result
     * intent.
     */
    public static final String EXTRA_USER_INFO = "extra_user_info";
    SelectUserInformationApi userInfo;
    EditText nickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick_name);
        userInfo = getIntent().getParcelableExtra(EXTRA_USER_INFO);
        findViewById(R.id.btn_right).setOnClickListener(this);
        nickNameEdit = findNickNameEdit();
        // Without a user object there is nothing to prefill or submit, so the screen closes right
        // after the toast.
        if (userInfo == null)
        {
            ToastUtils.showToast(this, "用户信息不能为空！");
            finish();
        }
        else
        {
            nickNameEdit.setText(userInfo.getObject().getNickName());
            // Places the cursor after the last character so typing appends to the existing name.
            nickNameEdit.setSelection(nickNameEdit.getText().length());
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_right:
                String nickName = nickNameEdit.getText().toString();
                // Only an empty string is rejected; TextUtils.isEmpty does not trim, so a name
                // made only of spaces is sent as is.
                if (TextUtils.isEmpty(nickName))
                {
                    nickNameEdit.setError("内容不能为空 ！");
                    return;
                }
                // The object is changed before the request because submitNickName reads the name
                // back from it. If the request fails, the object keeps the new name in memory but
                // no result is set.
                userInfo.getObject().setNickName(nickName);
                submitNickName();
                break;
        }
    }
    private EditText findNickNameEdit()
    {
        return (EditText) findViewById(R.id.et_nick_name);
    }
    private void submitNickName()
    {
        JSONObject requestObject = new JSONObject();
        try {
            // All current profile fields are sent along with the new nickname, so only the name
            // differs from what was loaded.
            requestObject.put("userId", AccountStore.getAccount(this).getUserId());
            requestObject.put("nickName", userInfo.getObject().getNickName());
            requestObject.put("sex", userInfo.getObject().getSEX());
            requestObject.put("birth", userInfo.getObject().getBirth());
            requestObject.put("remark", userInfo.getObject().getREMARK());
            requestObject.put("userImg",userInfo.getObject().getUSERIMG());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJsonObject("https://app.example/app-mobile/mobile/user/updateUserInfo", requestObject,true,new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code", "");
                // Only this exact code string counts as success; any other code shows the
                // response's desc text as a toast.
                if (code.equals("000000"))
                {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_USER_INFO,userInfo);
                    setResult(RESULT_OK,data);
                    showAlertAndFinish("用户昵称更新成功!");
                }
                else{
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
}
