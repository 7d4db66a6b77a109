/*
 * Shows the signed-in user's profile screen. It first fills the name, follow and fan counts,
 * signature and avatar from the locally stored account, then updates them with two network
 * requests: one for the profile and balances, one for level and experience. onViewCreated binds
 * the views, draws the cached account, starts both requests and attaches one shared click listener
 * that opens the matching screen; onResume repeats only the profile request. Both request
 * callbacks stop the swipe-refresh spinner, which bindViews turns on at start. The notification
 * red point is recomputed from unread flags on resume and whenever a push event arrives on the
 * event bus, which the fragment is registered with while its view exists.
 */
package com.cyrorel.news.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetFragment;
import com.cyrorel.news.bean.GetUserLevelInfoApi;
import com.cyrorel.news.bean.SelectUserInformationApi;
import com.cyrorel.news.bean.UserInfo;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.my.EditInfoActivity;
import com.cyrorel.news.my.FinancialDetailActivity;
import com.cyrorel.news.my.LevelInfoActivity;
import com.cyrorel.news.my.MyBrokeActivity;
import com.cyrorel.news.my.MyCommonActivity;
import com.cyrorel.news.my.MyFanActivity;
import com.cyrorel.news.my.MyFavoriteActivity;
import com.cyrorel.news.my.MyFollowActivity;
import com.cyrorel.news.my.MyMessageActivity;
import com.cyrorel.news.my.MySideActivity;
import com.cyrorel.news.my.SetInfoActivity;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.pay.ChargeActivity;
import com.cyrorel.news.pay.WithDrawActivity;
import com.cyrorel.news.push.UnreadStatus;
import com.cyrorel.news.state.NewPushReceivedEvent;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.CircleCropTransformation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseNetFragment {

    /**
     * Attaches an empty argument Bundle, so getArguments() on this fragment returns a Bundle
     * rather than null.
     */
    public static Fragment newInstance() {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    /**
     * Replaced by the stored account in onCreateView before any request is started.
     */
    UserInfo userInfo = new UserInfo();
    private TextView settingText;
    private TextView editInfoText;
    private TextView userName;
    private TextView attentionCount;
    private TextView fansCount;
    private TextView signature;
    private TextView levelProgressText;
    private TextView totalBenefitNumber;
    private TextView totalBalanceNumber;
    private TextView frozenNumber;
    private TextView usableBalanceNumber;
    private SwipeRefreshLayout refreshLayout;
    private TextView levelText;
    private RelativeLayout submitPublishLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout fanLayout;
    private RelativeLayout sideLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout attentionLayout;
    private RelativeLayout blockLayout;
    private ProgressBar experienceProgress;
    private TextView empiricalValueLabel;
    private TextView empiricalValueNumber;
    private ImageView avatarImage;

    private LinearLayout totalBenefitLayout;
    private LinearLayout totalBalanceLayout;
    private LinearLayout frozenLayout;
    private LinearLayout usableBalanceLayout;
    private LinearLayout payLayout;
    private LinearLayout withdrawLayout;
    private LinearLayout detailLayout;
    /** 未读红点 */
    private View notificationRedPoint;
    private boolean hasLoaded = false;
    private String cachedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the view is built, so userInfo already holds the stored account when
        // onViewCreated starts the requests.
        userInfo = AccountStore.getAccount(context);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_mine_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the event bus call in onDestroyView, which lets onNewPushReceivedEvent receive events
        // while the view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // bindViews must come first: refreshUserViews, both request callbacks and
        // bindClickListeners all dereference the fields it assigns.
        bindViews();
        // Draws the cached account at once, so the header is filled before any network reply
        // arrives.
        refreshUserViews();
        loadUserInfo();
        loadUserLevel();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the profile request is repeated on resume, so counts and balances are reloaded each
        // time the fragment comes back; the level is reloaded only on view creation or
        // pull-to-refresh.
        loadUserInfo();
        // onResume already runs on the UI thread, and runOnUiThread runs the Runnable immediately
        // in that case, so the red point is updated before onResume returns.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRedPoint();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps onNewPushReceivedEvent from touching notificationRedPoint after
        // the view is gone; the next onViewCreated registers again.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * Looks up each view by id and stores it in a field; every later method relies on these fields
     * being set. It also wires pull-to-refresh, starts the spinner and sets the red point's first
     * state.
     */
    private void bindViews() {
        settingText = (TextView) findView(R.id.setting);
        editInfoText = (TextView) findView(R.id.edit_info_txt);

        avatarImage = (ImageView) findView(R.id.avatar);
        userName = (TextView) findView(R.id.user_name);
        attentionCount = (TextView) findView(R.id.attention);
        fansCount = (TextView) findView(R.id.fans);
        signature = (TextView) findView(R.id.signature);

        levelText = (TextView) findView(R.id.details_level);
        levelProgressText = (TextView) findView(R.id.details_progress_txt);
        experienceProgress = (ProgressBar) findView(R.id.pb_experience);
        empiricalValueLabel = (TextView) findView(R.id.empirical_value);
        empiricalValueNumber = (TextView) findView(R.id.empirical_value_num);

        totalBenefitLayout = (LinearLayout) findView(R.id.total_benefit_layout);
        totalBenefitNumber = (TextView) findView(R.id.total_benefit_number);
        totalBalanceLayout = (LinearLayout) findView(R.id.total_balance_layout);
        totalBalanceNumber = (TextView) findView(R.id.total_balance_number);
        frozenLayout = (LinearLayout) findView(R.id.account_frozen_freeze_layout);
        frozenNumber = (TextView) findView(R.id.account_frozen_freeze_number);
        usableBalanceLayout = (LinearLayout) findView(R.id.usable_balance_layout);
        usableBalanceNumber = (TextView) findView(R.id.usable_balance_number);
        payLayout = (LinearLayout) findView(R.id.pay_layout);
        withdrawLayout = (LinearLayout) findView(R.id.withdraw_layout);
        detailLayout = (LinearLayout) findView(R.id.detail_layout);

        submitPublishLayout = (RelativeLayout) findView(R.id.my_submit_publis_layout);
        notificationLayout = (RelativeLayout) findView(R.id.my_notification_layout);
        fanLayout = (RelativeLayout) findView(R.id.my_fan_layout);
        sideLayout = (RelativeLayout) findView(R.id.my_side_layout);
        collectLayout = (RelativeLayout) findView(R.id.my_collect_layout);
        attentionLayout = (RelativeLayout) findView(R.id.my_attention_layout);
        blockLayout = (RelativeLayout) findView(R.id.my_block_layout);

        //获取SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) findView(R.id.mSwipeRefreshLayout);
        //设置刷新监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both the profile and the level, and each callback turns
                // the spinner off, so the first reply to arrive stops it even while the other
                // request is still pending.
                loadUserInfo();
                loadUserLevel();
            }
        });
        // Shows the spinner for the initial loads that onViewCreated starts right after this
        // method returns.
        refreshLayout.setRefreshing(true);
        notificationRedPoint = findView(R.id.notification_red_point);
        // Sets the red point's first state from the stored unread flags.
        updateRedPoint();
    }

    /**
     * Registers the single clickListener on each clickable view; onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        settingText.setOnClickListener(clickListener);
        editInfoText.setOnClickListener(clickListener);
        levelProgressText.setOnClickListener(clickListener);
        totalBenefitLayout.setOnClickListener(clickListener);
        totalBalanceLayout.setOnClickListener(clickListener);
        frozenLayout.setOnClickListener(clickListener);
        usableBalanceLayout.setOnClickListener(clickListener);
        payLayout.setOnClickListener(clickListener);
        withdrawLayout.setOnClickListener(clickListener);
        detailLayout.setOnClickListener(clickListener);
        submitPublishLayout.setOnClickListener(clickListener);
        notificationLayout.setOnClickListener(clickListener);
        fanLayout.setOnClickListener(clickListener);
        sideLayout.setOnClickListener(clickListener);
        collectLayout.setOnClickListener(clickListener);
        attentionLayout.setOnClickListener(clickListener);
        blockLayout.setOnClickListener(clickListener);
        // This view is looked up in the host activity's view tree, not in this fragment's layout.
        getActivity().findViewById(R.id.my_brokes).setOnClickListener(clickListener);
    }

    /**
     * Dispatches on the clicked view's id to the screen for that entry. Setting, edit info, level,
     * notification, submissions, side, brokes, collect and follow open with startActivityForResult
     * and request code 0; pay, withdraw, detail and fan use startActivity. The list screens
     * receive a type extra naming the entry. Total benefit, total balance, frozen, usable balance
     * and block are bound but have no case, so they fall to default and do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.setting:
                    Intent settingIntent = new Intent();
                    settingIntent.setClass(getActivity(), SetInfoActivity.class);
                    startActivityForResult(settingIntent, 0);
                    break;
                case R.id.edit_info_txt:
                    Intent editInfoIntent = new Intent();
                    editInfoIntent.setClass(getActivity(), EditInfoActivity.class);
                    startActivityForResult(editInfoIntent, 0);
                    break;
                case R.id.details_progress_txt:
                    Intent levelIntent = new Intent();
                    levelIntent.setClass(getActivity(), LevelInfoActivity.class);
                    startActivityForResult(levelIntent, 0);
                    break;
                case R.id.pay_layout:
                    Intent chargeIntent = new Intent(getActivity(), ChargeActivity.class);
                    startActivity(chargeIntent);
                    break;
                case R.id.withdraw_layout:
                    Intent withdrawIntent = new Intent(getActivity(), WithDrawActivity.class);
                    startActivity(withdrawIntent);
                    break;
                case R.id.detail_layout:
                    Intent detailIntent = new Intent(getActivity(), FinancialDetailActivity.class);
                    startActivity(detailIntent);
                    break;
                case R.id.my_notification_layout:
                    Intent notificationIntent = new Intent();
                    notificationIntent.setClass(getActivity(), MyMessageActivity.class);
                    notificationIntent.putExtra("type", "my_notification");
                    startActivityForResult(notificationIntent, 0);
                    break;
                case R.id.my_submit_publis_layout:
                    Intent commonIntent = new Intent();
                    commonIntent.setClass(getActivity(), MyCommonActivity.class);
                    commonIntent.putExtra("type", "my_submit_publish");
                    startActivityForResult(commonIntent, 0);
                    break;
                case R.id.my_fan_layout:
                    Intent fanIntent = new Intent();
                    fanIntent.setClass(getActivity(), MyFanActivity.class);
                    fanIntent.putExtra("type", "my_fan");
                    startActivity(fanIntent);
                    break;
                case R.id.my_side_layout:
                    Intent sideIntent = new Intent();
                    sideIntent.setClass(getActivity(), MySideActivity.class);
                    sideIntent.putExtra("type", "my_side");
                    startActivityForResult(sideIntent, 0);
                    break;
                case R.id.my_brokes:
                    Intent brokeIntent = new Intent();
                    brokeIntent.setClass(getActivity(), MyBrokeActivity.class);
                    startActivityForResult(brokeIntent, 0);
                    break;
                case R.id.my_collect_layout:
                    Intent myFavorites = new Intent();
                    myFavorites.setClass(getActivity(), MyFavoriteActivity.class);
                    myFavorites.putExtra("type", "my_collect");
                    startActivityForResult(myFavorites, 0);
                    break;
                case R.id.my_attention_layout:
                    Intent myFollow = new Intent();
                    myFollow.setClass(getActivity(), MyFollowActivity.class);
                    myFollow.putExtra("type", "my_attention");
                    startActivityForResult(myFollow, 0);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Fetches profile and balance data for the stored account id. If the response code matches the
     * compared value and an object is present, it copies six profile fields into the stored
     * account, calls refreshAccount, and redraws the header through refreshUserViews. The four
     * money fields go straight to their TextViews with two decimals; for example, 12.5 is shown as
     * 12.50. Any other code shows the response's desc as a toast, and a network error only stops
     * the spinner.
     */
    private void loadUserInfo() {
        JSONObject contentJo = new JSONObject();
        try {
            contentJo.put("id", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // The request id is read from the stored account at call time, not from the userInfo
        // field.
        params.put("id", AccountStore.getAccount(context).getUserId());
        requestString("https://api.news.example/app-mobile/mobile/user/selectUserInformation", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stopped on every reply, whatever its code.
                refreshLayout.setRefreshing(false);
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    SelectUserInformationApi selectUserInformationApi = new com.google.gson.Gson().fromJson(response.toString(), SelectUserInformationApi.class);
                    // A null object leaves both the screen and the stored account unchanged.
                    if (selectUserInformationApi.getObject() != null) {
                        AccountStore.getAccount(context).setPhone(selectUserInformationApi.getObject().getMOBILENO());
                        AccountStore.getAccount(context).setNickName(selectUserInformationApi.getObject().getNickName());
                        AccountStore.getAccount(context).setSignature(selectUserInformationApi.getObject().getREMARK());
                        AccountStore.getAccount(context).setAvatarUrl(selectUserInformationApi.getObject().getUSERIMG());
                        AccountStore.getAccount(context).setFansCount(selectUserInformationApi.getObject().getFANSCOUNT());
                        AccountStore.getAccount(context).setFollowCount(selectUserInformationApi.getObject().getFOLLOWCOUNT());
                        // Called after all six setters and before refreshUserViews reads the
                        // values back through AccountStore.
                        AccountStore.refreshAccount(context);
                        refreshUserViews();

                        // 总收益
                        String totalBenefit = String.format("%.02f", selectUserInformationApi.getObject().getIncomeTotal());
                        totalBenefitNumber.setText(totalBenefit);
                        // 总资产
                        String totalBalance = String.format("%.02f", selectUserInformationApi.getObject().getBalanceTotal());
                        totalBalanceNumber.setText(totalBalance);
                        // 冻结
                        String frozen = String.format("%.02f", selectUserInformationApi.getObject().getForzenAmountTotal());
                        frozenNumber.setText(frozen);
                        // 可用余额
                        String usableBalance = String.format("%.02f", selectUserInformationApi.getObject().getAvailableAmountTotal());
                        usableBalanceNumber.setText(usableBalance);
                    }
                } else {
                    // optString without a fallback returns an empty string when desc is absent, so
                    // the toast text is never null.
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reads the name, counts, signature and avatar from the stored account; it runs with cached
     * data at start and again after each successful profile load. A null or empty signature is
     * replaced by fixed placeholder text inside the same remark format. Glide crops the avatar to
     * a circle and shows the default avatar drawable if loading fails.
     */
    private void refreshUserViews() {
        String nickName = AccountStore.getAccount(context).getNickName();
        int followCount = AccountStore.getAccount(context).getFollowCount();
        int fans = AccountStore.getAccount(context).getFansCount();
        String userSignature = AccountStore.getAccount(context).getSignature();
        String avatarUrl = AccountStore.getAccount(context).getAvatarUrl();

        userName.setText(nickName);
        attentionCount.setText(getString(R.string.follow_count, followCount));
        fansCount.setText(getString(R.string.fans_count, fans));

        if (TextUtils.isEmpty(userSignature)) {
            signature.setText(getString(R.string.remark, "他什么都没有写"));
        } else {
            signature.setText(getString(R.string.remark, userSignature));
        }

        // 头像是圆形的
        Glide.with(context)
                .load(avatarUrl)
                .transform(new CircleCropTransformation(context))
                .error(R.drawable.default_avatar)
                .into(avatarImage);
    }

    /**
     * 获取用户等级
     */
    private void loadUserLevel() {
        // Fetches level data for the stored user id. On a matching code with an object, it sets
        // the level name, the upgrade label and the current-of-target text, then sets the bar to
        // the integer percentage of number over lowerLevelNumber: 45 and 200 give 45*100/200 = 22,
        // truncated. Other codes toast the desc, and errors only stop the spinner.
        Map<String, String> params = new HashMap<>();
        params.put("userId", AccountStore.getAccount(context).getUserId());
        requestString("https://api.news.example/app-mobile/mobile/rule/getUserLevelInfo", params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                refreshLayout.setRefreshing(false);
                String code = response.optString("code", "");
                if (code.equals("000000")) {
                    GetUserLevelInfoApi userLevelInfoApi = new com.google.gson.Gson().fromJson(response.toString(), GetUserLevelInfoApi.class);
                    // A success without an object leaves the level views unchanged.
                    if (userLevelInfoApi.getObject() == null) return;
                    levelText.setText(userLevelInfoApi.getObject().getLevelName());
                    empiricalValueLabel.setText(getString(R.string.empirical_value, userLevelInfoApi.getObject().getUpgradeNumber()));
                    // empirical_number takes the current number first and the target second, so 45
                    // and 200 fill it in that order.
                    empiricalValueNumber.setText(getString(R.string.empirical_number, userLevelInfoApi.getObject().getNumber(), userLevelInfoApi.getObject().getLowerLevelNumber()));
                    // Both values arrive as strings and are parsed to int; multiplying by 100
                    // before dividing keeps the result from truncating to 0 whenever number is
                    // below the target.
                    int maxValue = Integer.parseInt(userLevelInfoApi.getObject().getLowerLevelNumber());
                    int value = Integer.parseInt(userLevelInfoApi.getObject().getNumber());
                    int percent = value * 100 / maxValue;
                    experienceProgress.setProgress(percent);
                } else {
                    String desc = response.optString("desc");
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the red point if any of the three unread flags (funds, platform dynamic, system
     * notice) is set. Otherwise it sets the point to GONE, so it takes no layout space. It changes
     * view visibility and must run on the main thread; it is called from bindViews, from onResume
     * and from the main-thread event handler.
     */
    private void updateRedPoint() {
        if (UnreadStatus.isFundsUnread(context)
                || UnreadStatus.isPlatformDynamicUnread(context)
                || UnreadStatus.isSystemNoticeUnread(context)) {
            notificationRedPoint.setVisibility(View.VISIBLE);
        } else {
            notificationRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * MAIN thread mode lets the handler change visibility directly. The event's content is
     * ignored, and every NewPushReceivedEvent triggers a recount.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPushReceivedEvent(final NewPushReceivedEvent event) {
        updateRedPoint();
    }


}
