/*
 * Builds the settings screen: a fixed list of five SetItem entries in a RecyclerView inside a
 * NestedScrollViewFinal, plus a logout button. onCreate reads the user id from EXTRA_USER_ID and
 * then calls initViews, which fills the adapter and routes item clicks to openSettingPage. That
 * method maps each item id to the activity it starts. The logout button is handled by onClick,
 * which opens LoginActivity with a login-type extra. loadUserInfo posts a user-information request
 * with the stored account's id, and when the reply code is not "000000" it shows the reply's desc
 * as a toast.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.loadingview.style.a_2;
import cn.finalteam.loadingviewfinal.loadingview.style.c_2;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.SelectUserInformationApi;
import com.cyrorel.news.bean.SetItem;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.login.LoginActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.settings.AboutActivity;
import com.cyrorel.news.settings.Bind3rdAccountActivity;
import com.cyrorel.news.settings.FeedbackActivity;
import com.cyrorel.news.settings.SetModifyPayPasswordActivity;
import com.cyrorel.news.settings.SetUpdatePayPassword1Activity;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetInfoActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the user id as a String.
     */
    public static final String EXTRA_USER_ID = "value_user_id";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SetItemAdapter adapter;
    NestedScrollViewFinal scrollView;

    private a_2 loadMoreView;
    private Button logoutButton;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_set_activity);
        // getStringExtra returns null when the extra is absent, so userId may be null from here
        // on.
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        if (userId == null) {
        }

        initViews();
        initLogoutButton();
        initPlaceholder();
    }

    private void initViews() {
        scrollView = (NestedScrollViewFinal) findViewById(R.id.sv_nested);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the list size itself to its content. With nested scrolling turned off,
        // the list lays out at full height and the outer NestedScrollViewFinal does all the
        // scrolling.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        DividerItemDecoration divider =
                new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);

        adapter = new SetItemAdapter(this);

        // The ids given here are the ones openSettingPage switches on. A new entry needs a
        // matching case there, or clicking it opens nothing.
        adapter.clear();
        List<SetItem> list = new ArrayList<>();
        list.add(new SetItem(1,"初始化支付密码"));
        list.add(new SetItem(2,"修改支付密码"));
        list.add(new SetItem(3,"第三方账号绑定设置"));
        list.add(new SetItem(4,"意见反馈"));
        list.add(new SetItem(5,"关于大爆料"));
        adapter.appendItems(list);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new SetItemAdapter.OnSetItemClickListener() {
            @Override
            public void onSetItemClick(SetItem setItem) {
                openSettingPage(setItem.getId());
            }
        });

        // Looks up the same view as at the start of initViews. The load-more callback below is
        // empty, so reaching the bottom starts no request.
        scrollView = (NestedScrollViewFinal) findViewById(R.id.sv_nested);
        scrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });
        loadMoreView = c_2.a(context);
        loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary)); //Used to set the color of the loaded view.
        scrollView.setLoadMoreView(loadMoreView);
    }

    private void initLogoutButton() {
        logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
    }

    private void openSettingPage(int id) {

        // Ids 1 to 5 match the entries built in initViews. Any other id matches no case and
        // nothing is started.
        switch (id){
            case 1:
                Intent intent=new Intent(SetInfoActivity.this, SetUpdatePayPassword1Activity.class);
                startActivity(intent);
                break;
            case 2:
                Intent intent2=new Intent(SetInfoActivity.this, SetModifyPayPasswordActivity.class);
                startActivity(intent2);
                break;
            case 3:
                Intent intent3=new Intent(SetInfoActivity.this, Bind3rdAccountActivity.class);
                startActivity(intent3);
                break;
            case 4:
                Intent intent4=new Intent(SetInfoActivity.this, FeedbackActivity.class);
                startActivity(intent4);
                break;
            case 5:
                Intent intent5=new Intent(SetInfoActivity.this, AboutActivity.class);
                startActivity(intent5);
                break;
        }



    }

    private void initPlaceholder() {

    }

    private void loadUserInfo() {
        JSONObject request = new JSONObject();
        try {
            request.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request parameters carry the id of the account stored in AccountStore, not the
        // userId taken from the intent.
        Map<String, String> params = new HashMap<>();
        String id = AccountStore.getAccount(context).getUserId();
        params.put("id", id);
        requestString("https://api.example/app-mobile/mobile/user/selectUserInformation", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A default of "" means code is never null when compared. Only "000000" leads to
                // the Gson parse, and every other code, including a missing one, shows desc in a
                // toast.
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    Gson parser = new Gson();
                    SelectUserInformationApi userInfo = parser.fromJson(response.toString(), SelectUserInformationApi.class);
                } else {
                    // optString without a default returns "" when desc is absent, so the toast may
                    // be empty.
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the logout button registers this activity as its click listener, in
        // initLogoutButton. No finish is called, so this screen stays on the back stack under
        // LoginActivity.
        switch (v.getId()) {
            case R.id.btn_logout:
                Intent intent = new Intent(SetInfoActivity.this, LoginActivity.class);
                intent.putExtra("extra_login_type", 1);
                startActivity(intent);
                break;

        }
    }
}
