/*
 * Adds more bonus to an existing survey bonus. The user enters a number of people, and the total
 * is that count times the previous per-person average. A renew order is then created and handed to
 * PayActivity. The average starts at 0.01 and is replaced by the value loaded from the server for
 * the news id. Submitting sends the displayed total and the count. After starting PayActivity, the
 * screen sets RESULT_OK and closes without waiting for the payment outcome.
 */
package com.cyrorel.news.pay;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.FindVoteOrderInfoResponse;
import com.cyrorel.news.binding.ActivitySurveyMoreBonusOrderBinding;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.DecimalInputFilter;
import com.cyrorel.news.util.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyMoreBonusOrderActivity extends BaseNetActivity implements View.OnClickListener {
    private String newsId;
    private ActivitySurveyMoreBonusOrderBinding binding;
    private String orderNo;
    public static final String EXTRA_NEWS_ID = "arg_extra_news_id";
    public static final String EXTRA_AVERAGE_BONUS = "arg_extra_average_bonus";
    /**
     * Per-person amount used to compute the total. It is 0.01 until loadAverageBonus parses the
     * server's value.
     */
    private float averageBonus = 0.01f;

    /**
     * Started with the news id only. The average is fetched from the server, not passed in.
     */
    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, SurveyMoreBonusOrderActivity.class);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
        // No news id means there is no order to renew, so the activity finishes before its layout
        // is set.
        if (TextUtils.isEmpty(newsId)) {
            finish();
        } else {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_survey_more_bonus_order);

            InputFilter[] filters = new InputFilter[1];
            filters[0] = new DecimalInputFilter();

            // First shows the 0.01 fallback average.
            binding.tvAverageBonus.setText(getString(R.string.survey_pay_average_bonus, averageBonus));

            binding.btnRight.setOnClickListener(this);
            binding.btnOk.setOnClickListener(this);

            bindWatcher();

            // The average is fetched after the watcher is bound. A count typed before the reply
            // arrives is multiplied by the fallback until the reply recomputes the total. A failed
            // request closes the screen.
            loadAverageBonus(newsId);
        }
    }


    /**
     * Only the person count is editable. The total is a label derived from it.
     */
    private void bindWatcher() {
        binding.etPersonTotal.addTextChangedListener(amountWatcher);
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String personStr = binding.etPersonTotal.getText().toString().trim();
            float person = TextUtils.isEmpty(personStr) ? 0 : Float.parseFloat(personStr);
            // For example, an average of 0.5 and 12 people give 6.0, shown as 6.00. An empty field
            // gives 0.00. Locale.US keeps a dot as the decimal separator, so submit can read the
            // label back with parseFloat.
            float totalAmount=averageBonus * person;
            binding.tvBonusTotal.setText(String.format(Locale.US, "%.2f",totalAmount));
        }
    };

    /**
     * The total is read from the label, which the watcher has filled. Only the count field gets an
     * error when it is empty.
     */
    void submit() {

        boolean ok = true;
        String bonusStrTotal = binding.tvBonusTotal.getText().toString().trim();

        if (!TextUtils.isEmpty(bonusStrTotal)) {
            float bonus = Float.parseFloat(bonusStrTotal);
        } else {
            ok = false;
        }

        String bonusStrCount = binding.etPersonTotal.getText().toString().trim();
        if (!TextUtils.isEmpty(bonusStrCount)) {
            float person = Float.parseFloat(bonusStrCount);
        } else {
            ok = false;
            binding.etPersonTotal.setError("不能为空");
        }
        if (ok) {
            createRenewOrder(bonusStrTotal, bonusStrCount);
        }
    }

    /**
     * awardAmount carries the person count here and awardTotal carries the computed total. The
     * string sent for the total is the two-decimal label text.
     */
    private void createRenewOrder(final String bonusStrTotal, String bonusStrCount) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AccountStore.getAccount(this).getUserId());
            params.put("relationId", newsId);
            params.put("awardAmount", bonusStrCount);
            params.put("awardTotal", bonusStrTotal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/app-mobile/mobile/order/voteOrderRenew";
        requestJsonObject(url, params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // On success, PayActivity is started, RESULT_OK is set and this screen closes at
                // once.
                if (ApiUrls.isSuccess(response)) {
                    JSONObject object = response.optJSONObject("object");
                    orderNo = object.optString("orderNo", "");
                    if (orderNo != null) {
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("extra_order_id", orderNo);
                        intent.putExtra("extra_cost", bonusStrTotal);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (ApiUrls.getCode(response).equals("200001")) {
                    ToastUtils.showToast(context, "请先设置赏金后，才能添加赏金！");
                } else {
                    String desc = ApiUrls.getDesc(response);
                    ToastUtils.showToast(context, desc);
                }

            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    /**
     * Sends relationId as string parameters through requestString, and the callback still receives
     * a JSONObject.
     */
    private void loadAverageBonus(String newsId) {
        Map<String, String> params = new HashMap<>();
        params.put("relationId", newsId);

        String url = "https://api.example/app-mobile/mobile/order/findVoteOrderInfo";
        requestString(url, params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (ApiUrls.isSuccess(response)) {
                    Gson jsonParser = new Gson();
                    FindVoteOrderInfoResponse voteOrderResponse = jsonParser.fromJson(response.toString(), FindVoteOrderInfoResponse.class);
                    // The previous average arrives as a string. Parsing it replaces the fallback,
                    // and the label and the total are refreshed.
                    averageBonus = Float.parseFloat(voteOrderResponse.getObject().getBeforeAverAward());
                    binding.tvAverageBonus.setText(getString(R.string.survey_pay_average_bonus, averageBonus));
                    amountWatcher.afterTextChanged(binding.etPersonTotal.getText());
                } else {
                    String desc = ApiUrls.getDesc(response);
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same submit.
        switch (v.getId()) {
            case R.id.btn_right:
            case R.id.btn_ok:
                submit();
                break;
        }
    }
}
