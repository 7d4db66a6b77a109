/*
 * Shows the signed-in user's profile, level progress, a fixed table of five levels and the list of
 * experience rules. onCreate starts three independent requests. selectUserInformation fills the
 * avatar, nickname and sex badge and then the level table. getUserLevelInfo fills the level
 * numbers, the progress bar and the totalExperience field. getExperienceRuleList fills the rule
 * list. Pull-to-refresh repeats only the first two requests. Tapping the detail link opens
 * ExperienceListActivity with the total held at that moment, so the value passed is 0 until a
 * level request has succeeded.
 */
package com.cyrorel.news.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.NestedScrollViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.GetExperienceRuleListApi;
import com.cyrorel.news.bean.GetUserLevelInfoApi;
import com.cyrorel.news.bean.LevelInfoItem;
import com.cyrorel.news.bean.SelectUserInformationApi;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.CircleCropTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfoActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Intent key read into userId; the requests below take the user id from AccountStore instead.
     */
    public static final String EXTRA_USER_ID = "value_user_id";

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LevelInfoAdapter levelAdapter;

    NestedScrollViewFinal scrollView;

    private cn.finalteam.loadingviewfinal.loadingview.style.a_2 loadingView;

    private TextView nickNameText;
    private ImageView avatarImage;
    private TextView sexText;

    private TextView detailMoreText;

    private TextView levelLowText;
    private TextView levelHighText;
    private TextView progressNumText;
    private ProgressBar progressBar;

    private TextView levelOneText;
    private TextView experienceValueText;
    private TextView levelTwoText;

    private RecyclerView ruleRecyclerView;
    private RuleListAdapter ruleAdapter;

    private String userId;
    /**
     * Written only by a successful getUserLevelInfo response and read by onClick; it stays 0 until
     * then.
     */
    private int totalExperience = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_level_activity);

        Intent intent = getIntent();
        userId = intent.getStringExtra(EXTRA_USER_ID);
        if ( userId == null) {
        }

        initViews();
        loadData();
        // Rules are requested only here and not on refresh, so showExperienceRules appends them a
        // single time.
        loadExperienceRules();
    }

    private void initViews() {
        scrollView = (NestedScrollViewFinal) findViewById(R.id.sv_nested);

        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once, and each response clears it again when it
                // arrives.
                refreshLayout.setRefreshing(false);
                loadData();
            }
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        //列表分隔
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        levelAdapter = new LevelInfoAdapter(this);
        recyclerView.setAdapter(levelAdapter);
        refreshLayout.setRefreshing(false);

        levelAdapter.setOnItemClickListener(new LevelInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LevelInfoItem item) {

            }
        });


        scrollView = (NestedScrollViewFinal) findViewById(R.id.sv_nested);

        scrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });

        loadingView = cn.finalteam.loadingviewfinal.loadingview.style.c_2.a(context);
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        scrollView.setLoadMoreView(loadingView);
        // Load-more is switched off; this screen fetches no further pages.
        scrollView.setHasLoadMore(false);

        avatarImage = (ImageView) findViewById(R.id.avatar);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        sexText = (TextView) findViewById(R.id.sex);

        detailMoreText = (TextView) findViewById(R.id.detail_more);
        detailMoreText.setOnClickListener(this);

        levelLowText = (TextView) findViewById(R.id.level_low);
        levelHighText = (TextView) findViewById(R.id.level_high);
        progressNumText = (TextView) findViewById(R.id.progress_num);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        levelOneText = (TextView) findViewById(R.id.details_level_1);
        experienceValueText = (TextView) findViewById(R.id.empirical_value);
        levelTwoText = (TextView) findViewById(R.id.details_level_2);

        LinearLayoutManager ruleLayoutManager = new LinearLayoutManager(context);
        ruleLayoutManager.setSmoothScrollbarEnabled(true);
        ruleLayoutManager.setAutoMeasureEnabled(true);

        DividerItemDecoration ruleItemDecoration =  new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        ruleItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        ruleRecyclerView = (RecyclerView) findViewById(R.id.recv_experience_rules);
        ruleRecyclerView.addItemDecoration(ruleItemDecoration);
        ruleRecyclerView.setLayoutManager(ruleLayoutManager);
        ruleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off on both lists so that they scroll together with the enclosing
        // scroll view.
        ruleRecyclerView.setNestedScrollingEnabled(false);

        ruleAdapter = new RuleListAdapter(this);
        ruleRecyclerView.setAdapter(ruleAdapter);
    }

    /**
     * Runs on create and on each pull-to-refresh. The two requests do not depend on each other and
     * may finish in either order.
     */
    private void loadData() {
        loadUserInfo();
        loadLevelInfo();
    }

    private void loadUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", com.cyrorel.news.login.AccountStore.getAccount(context).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<String, String>();
        // The id comes from the stored account, not from the EXTRA_USER_ID intent value.
        map.put("id", com.cyrorel.news.login.AccountStore.getAccount(context).getUserId());
        requestString("https://api.news.example/news-mobile/mobile/user/selectUserInformation", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        refreshLayout.setRefreshing(false);
                        String code =  response.optString("code", "");
                        if (code.equals("000000")) {
                            Gson gson = new Gson();
                            SelectUserInformationApi data = gson.fromJson(response.toString(),
                                    SelectUserInformationApi.class);

                            // Glide loads the avatar URL, crops it to a circle and shows
                            // default_avatar if the load fails.
                            Glide.with(context)
                                    .load(data.getObject().getUSERIMG())
                                    .transform(new CircleCropTransformation(context))
                                    .error(R.drawable.default_avatar)
                                    .into(avatarImage);

                            nickNameText.setText(data.getObject().getNickName());
                            // A SEX value of 0 picks the male badge, and any other value picks the
                            // female one.
                            if (data.getObject().getSEX() == 0) {
                                sexText.setBackgroundResource(R.drawable.male_40);
                            } else {
                                sexText.setBackgroundResource(R.drawable.female_40);
                            }

                            // The level table is filled after a successful profile response and
                            // also on a network error, but not when the response carries a code
                            // other than 000000.
                            fillLevelItems();
                            refreshLayout.setRefreshing(false);
                        } else {
                            String desc =  response.optString("desc");
                            ToastUtils.showToast(context, desc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        fillLevelItems();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadLevelInfo() {
        Map<String, String> map = new HashMap<String, String>();
        String userId = com.cyrorel.news.login.AccountStore.getAccount(context).getUserId();
        map.put("userId", userId);
        requestString("https://api.news.example/news-mobile/mobile/rule/getUserLevelInfo", map,
                true, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        refreshLayout.setRefreshing(false);
                        String code = response.optString("code", "");
                        if (code.equals("000000")) {
                            Gson gson = new Gson();
                            GetUserLevelInfoApi data = gson.fromJson(response.toString(),
                                    GetUserLevelInfoApi.class);
                            String experience = data.getObject().getNumber();
                            // The total is kept for onClick. Integer.parseInt requires the number
                            // string to be a plain decimal integer.
                            totalExperience = Integer.parseInt(experience);
                            experienceValueText.setText(getString(R.string.out_media_author,
                                    data.getObject().getExceedRatio()));

                            // The left label shows levelNumber and the right label shows
                            // lowerLevelNumber, which is also the divisor for the progress below.
                            levelLowText.setText(data.getObject().getLevelNumber());
                            levelHighText.setText(data.getObject().getLowerLevelNumber());
                            progressNumText.setText(data.getObject().getNumber());

                            int maxNum = Integer.parseInt(data.getObject().getLowerLevelNumber());
                            // Progress is the current number as a whole percentage of
                            // lowerLevelNumber, using integer division. For example, 300 of 800
                            // gives 300*100/800 = 37, with the .5 dropped. Multiplying first keeps
                            // any value below the maximum from rounding to 0.
                            int currentNum = Integer.parseInt(data.getObject().getNumber()) * 100 / maxNum;
                            progressBar.setProgress(currentNum);

                            // The two level badges show level and lowerLevel with an LV prefix, so
                            // 2 becomes LV2.
                            levelOneText.setText("LV" + data.getObject().getLevel());
                            levelTwoText.setText("LV" + data.getObject().getLowerLevel());
                        } else {
                            String desc = response.optString("desc");
                            ToastUtils.showToast(context, desc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed level request leaves the labels, the progress bar and
                        // totalExperience as they were.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Builds the table from constants rather than from any response. Clearing first keeps repeated
     * refreshes from stacking copies. The result is five rows, LV1 to LV5, each with a title, an
     * experience threshold and an invitation text.
     */
    private void fillLevelItems() {
        levelAdapter.clearItems();

        List<LevelInfoItem> items = new ArrayList<LevelInfoItem>();

        LevelInfoItem item = new LevelInfoItem();
        item.setLevel("LV1");
        item.setHead("默默无名");
        item.setEmpirical("400");
        item.setSuper_author("免费邀请1000人围观1次");
        items.add(item);

        LevelInfoItem item1 = new LevelInfoItem();
        item1.setLevel("LV2");
        item1.setHead("小有名气");
        item1.setEmpirical("800");
        item1.setSuper_author("免费邀请2000人围观2次");
        items.add(item1);

        LevelInfoItem item2 = new LevelInfoItem();
        item2.setLevel("LV3");
        item2.setHead("名声大噪");
        item2.setEmpirical("5600");
        item2.setSuper_author("免费邀请3000人围观3次");
        items.add(item2);

        LevelInfoItem item3 = new LevelInfoItem();
        item3.setLevel("LV4");
        item3.setHead("声名远扬");
        item3.setEmpirical("11200");
        item3.setSuper_author("免费邀请5000人围观4次");
        items.add(item3);

        LevelInfoItem item4 = new LevelInfoItem();
        item4.setLevel("LV5");
        item4.setHead("名动天下");
        item4.setEmpirical("22400");
        item4.setSuper_author("免费邀请5000人围观5次");
        items.add(item4);

        levelAdapter.addItems(items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the total as the int extra that ExperienceListActivity shows in its header.
            case R.id.detail_more:
                Intent intent = new Intent(this, ExperienceListActivity.class);
                intent.putExtra(ExperienceListActivity.EXTRA_TOTAL_EXPERIENCE, totalExperience);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void loadExperienceRules() {
        // The rule list is requested with no parameters, so a null map is passed.
        requestString("https://api.news.example/news-mobile/mobile/rule/getExperienceRuleList", null,
                false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                refreshLayout.setRefreshing(false);
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    Gson gson = new Gson();
                    GetExperienceRuleListApi data = gson.fromJson(response.toString(),
                            GetExperienceRuleListApi.class);
                    showExperienceRules(data);
                } else if (code.equals("000003")) {
                    String desc = response.optString("desc");
                } else {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    private void showExperienceRules(GetExperienceRuleListApi data) {
        // Appends to whatever the adapter already holds instead of replacing it.
        ruleAdapter.appendItems(data.getObject());
    }

}
