/*
 * Shows one user's profile page: a header with avatar, nickname, follow and fan counts and a
 * remark, a follow toggle, and a paged list of that user's news. onCreate reads the user id from
 * the intent, builds the views, then loadData sends three separate requests: profile, first news
 * page and follow status. Each callback fills its own part of the screen. The followed flag and
 * the button text are always set together, by the status check and by the follow and unfollow
 * callbacks, and a tap on the button picks its request from that flag. The page field drives
 * paging: pull-to-refresh resets it to 1 and reloads everything, and load-more increments it and
 * fetches the next page.
 */
package com.cyrorel.news.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.CheckIsAttentionApi;
import com.cyrorel.news.bean.SelectUserInformationApi;
import com.cyrorel.news.bean.StarNewsApi;
import com.cyrorel.news.hotnews.HotNewsActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.CircleCropTransformation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarInfoActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Intent extra key for the id of the user to show; StartListActivity fills it when a ranked
     * user is tapped.
     */
    public static final String EXTRA_USER_ID = "value_user_id";
    private String userId;
    private ImageView avatarView;
    private TextView nickNameView, followCountView, fansCountView, remarkView, followButton;
    /**
     * Starts false, so a tap before the status check returns sends a follow request; only the
     * three server callbacks change it, each together with the button text.
     */
    private boolean followed;
    /**
     * Current news page, starting at 1. The news response callback reads this field, not its own
     * argument, to decide whether to clear the list.
     */
    private int page = 1;
    private NewsListAdapter newsAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadMoreView;
    NestedScrollViewFinal scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_info_activity);

        // A missing extra finishes the screen before any view is set up or data is loaded.
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        if(userId == null){
            ToastUtils.showToast(this, "用户ID不能为null");
            finish();
            // The return is needed because finish() does not stop onCreate; without it initViews
            // and loadData would run with a null user id.
            return;
        }

        // Order matters: initViews creates the adapter and scroll view, and initUserViews finds
        // the header views, before loadData's callbacks write into them.
        initViews();
        initUserViews();
        loadData();
    }

    private void initViews(){
        scrollView = (NestedScrollViewFinal) findViewById(R.id.sv_nested);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before reloading so the news callback sees page 1 and clears the old items
                // instead of appending to them; profile and follow status are fetched again too.
                page = 1;
                loadData();
            }
        });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the list scrolls with the outer NestedScrollViewFinal, whose
        // load-more listener drives paging.
        recyclerView.setNestedScrollingEnabled(false);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);

        newsAdapter = new NewsListAdapter(this);
        recyclerView.setAdapter(newsAdapter);
        // Shows the spinner for the first load; only the news callback turns it off, on success or
        // error.
        swipeRefreshLayout.setRefreshing(true);
        newsAdapter.setItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StarNewsApi.ObjectBean news) {
                Intent intent = new Intent(StarInfoActivity.this.context, HotNewsActivity.class);
                intent.putExtra("EXTRA_SINGLE_NEWS_ID", news.getId());
                startActivity(intent);
            }
        });


        scrollView = (NestedScrollViewFinal) findViewById(R.id.sv_nested);
        scrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The field is advanced before the request, so the response sees a value above 1
                // and appends; e.g. after page 1, the first load-more requests page 2.
                page ++;
                loadNews(page);
            }
        });

        loadMoreView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadMoreView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        scrollView.setLoadMoreView(loadMoreView);
    }

    private void initUserViews(){
        avatarView = (ImageView) findViewById(R.id.avatar);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        followCountView = (TextView) findViewById(R.id.follow_count);
        fansCountView = (TextView) findViewById(R.id.fans_count);
        remarkView = (TextView) findViewById(R.id.remark);

        // Placeholder counts of 0 and a default remark stay until the profile request fills them
        // in.
        followCountView.setText(getString(R.string.follow_count, 0));
        fansCountView.setText(getString(R.string.fans_count, 0));
        remarkView.setText(getString(R.string.remark, "他什么都没有写"));

        followButton = (TextView) findViewById(R.id.tv_follow);
        followButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_follow:
                // The request is chosen from the cached flag, not fetched again, and the flag
                // changes only when the server answers with the success code.
                if (followed){
                    unfollowUser();
                }else {
                    followUser();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The three requests are sent together and may complete in any order; each callback writes to
     * separate views.
     */
    private void loadData(){
        loadUserInfo();
        loadNews(page);
        checkAttention();
    }

    private void loadUserInfo(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        // Sends the shown user's id. Only a response with code 000000 is parsed into the header;
        // any other code shows the server's desc text as a toast.
        requestString("https://gd.shb001.com/guduo-mobile/mobile/user/selectUserInformation", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                String resultCode = obj.optString("code", "");
                if(resultCode.equals("000000")){
                    SelectUserInformationApi user = new Gson().fromJson(obj.toString(), SelectUserInformationApi.class);
                    nickNameView.setText(user.getObject().getNickName());
                    followCountView.setText(getString(R.string.follow_count, user.getObject().getFOLLOWCOUNT()));
                    fansCountView.setText(getString(R.string.fans_count, user.getObject().getFANSCOUNT()));
                    final String remark = user.getObject().getREMARK();
                    // TextUtils.isEmpty is true for both null and an empty string, so either falls
                    // back to the default remark.
                    if(TextUtils.isEmpty(remark)){
                        remarkView.setText(getString(R.string.remark, "他什么都没有写"));
                    }
                    else{
                        remarkView.setText(getString(R.string.remark, remark));
                    }
                    // The avatar is loaded by Glide and cropped to a circle, with the default
                    // avatar drawable shown if loading fails.
                    Glide.with(context).load(user.getObject().getUSERIMG()).transform(new CircleCropTransformation(context))
                            .error(R.drawable.default_avatar).into(avatarView);
                }else{
                    String desc = obj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    private void checkAttention(){
        Map<String, String> params = new HashMap<String, String>();
        // Asks whether the logged-in account follows the shown user; the result decides the button
        // text and the followed flag.
        params.put("userId", AccountStore.getAccount(this).getUserId());
        params.put("attentionId", userId);
        requestString("https://gd.shb001.com/guduo-mobile/mobile/user/checkIsAttention", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                String resultCode = obj.optString("code", "");
                if(resultCode.equals("000000")){
                    CheckIsAttentionApi checkIsAttentionApi = new Gson().fromJson(obj.toString(), CheckIsAttentionApi.class);
                    // Only the exact value N means not followed; any other string in object is
                    // treated as followed.
                    if (checkIsAttentionApi.getObject().equals("N")){
                        followButton.setText(R.string.follow);
                        followed = false;
                    }else {
                        followButton.setText(R.string.followed);
                        followed = true;
                    }

                }else{
                    String desc = obj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }


    private void followUser(){
        // Unlike the other requests here, follow sends a JSON body instead of a parameter map.
        JSONObject param = new JSONObject();
        try {
            param.put("userId", AccountStore.getAccount(StarInfoActivity.this).getUserId());
            param.put("attentionId", userId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        requestJsonObject("https://gd.shb001.com/guduo-mobile/mobile/banner/AttentionUserId", param,  true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                String resultCode = object.optString("code", "");
                if(resultCode.equals("000000")){
                    String desc = object.optString("desc");
                    ToastUtils.showToast(context, desc);
                    // Button text and flag change only after the success code, so a rejected
                    // request keeps the old state and just shows desc.
                    followButton.setText(R.string.followed);
                    followed = true;
                }else{
                    String desc = object.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    private void unfollowUser(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountStore.getAccount(StarInfoActivity.this).getUserId());
        params.put("attentionId", userId);
        // Unfollow also sends type set to "1" and goes through requestDelete, to a different
        // endpoint from follow.
        params.put("type", "1");
        requestDelete("https://gd.shb001.com/guduo-mobile/mobile/banner/NewsAttention",  params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                String resultCode = obj.optString("code", "");
                if(resultCode.equals("000000")){
                    String desc = obj.optString("desc");
                    ToastUtils.showToast(context, desc);
                    followButton.setText(R.string.follow);
                    followed = false;
                }else{
                    String desc = obj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    private void loadNews(final int page){
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The page number is sent as a decimal string, e.g. 3 becomes "3".
        params.put("page", ""+page);
        requestString("https://gd.shb001.com/guduo-mobile/mobile/fashion/selectMyCodeNews", params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The spinner is stopped before the code is checked, so it ends whatever the
                // server answers.
                swipeRefreshLayout.setRefreshing(false);
                String resultCode = obj.optString("code", "");
                if(resultCode.equals("000000")){
                    StarNewsApi newsApi = new Gson().fromJson(obj.toString(), StarNewsApi.class);

                    // Tests the field, not the argument: on a refresh the field is 1, so old items
                    // are cleared before the new page is appended.
                    if(StarInfoActivity.this.page == 1){
                        // 首页
                        newsAdapter.clearItems();
                    }
                    newsAdapter.appendItems(newsApi.getObject());
                    // A page shorter than 20 items is taken as the last: e.g. 20 items keeps
                    // load-more on, 7 items turns it off.
                    if (newsApi.getObject().size() < 20){
                        // 无更多消息
                        scrollView.setHasLoadMore(false);
                    }else {
                        scrollView.setHasLoadMore(true);
                    }
                }else if(resultCode.equals("000003")) {
                    // 查询到底了
                    scrollView.setHasLoadMore(false);
                    // Code 000003 turns load-more off without a toast and leaves the list as it
                    // is.
                    obj.optString("desc");
                }
                else{
                    String desc = obj.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Stops the spinner on failure as well, so a failed refresh does not leave it
                // spinning.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }
}
