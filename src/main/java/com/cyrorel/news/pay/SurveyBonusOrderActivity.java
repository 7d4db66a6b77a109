/*
 * Collects a total bonus and a number of people for a survey, shows the per-person average as the
 * user types, and creates a vote order that is then paid in PayActivity. The news id passed
 * through start() is required, and without it the screen closes at once. Submitting needs both
 * fields to be non-empty. The server's order number and the typed total go to PayActivity, and a
 * RESULT_OK returned from it closes this screen.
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
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.binding.ActivitySurveyBonusOrderBinding;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.DecimalInputFilter;
import com.cyrorel.news.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyBonusOrderActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Request code for PayActivity. onActivityResult finishes this screen only for this code
     * together with RESULT_OK.
     */
    public static final int REQUEST_PAY = 1;
    private String newsId;
    private ActivitySurveyBonusOrderBinding binding;
    private String orderNo;
    public static final String EXTRA_NEWS_ID = "arg_extra_news_id";

    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, SurveyBonusOrderActivity.class);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
        // Without a news id there is nothing to order against, so the activity finishes before
        // inflating its layout and binding stays null.
        if (TextUtils.isEmpty(newsId)) {
            finish();
        } else {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_survey_bonus_order);

            InputFilter[] filters = new InputFilter[1];
            // DecimalInputFilter restricts what the bonus field accepts. The person field gets no
            // filter here.
            filters[0] = new DecimalInputFilter();
            binding.etBonusTotal.setFilters(filters);

            // The average shows 0 until both fields hold non-zero values.
            binding.tvAverageBonus.setText(getString(R.string.survey_pay_average_bonus, 0f));

            binding.btnRight.setOnClickListener(this);
            binding.btnOk.setOnClickListener(this);

            bindWatchers();
        }
    }

    /**
     * Both fields share one watcher, which rereads both fields on any change, so editing either
     * one recomputes the average.
     */
    private void bindWatchers() {
        binding.etBonusTotal.addTextChangedListener(amountWatcher);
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
            String bonusStr = binding.etBonusTotal.getText().toString().trim();
            // An empty field counts as zero.
            float bonus = TextUtils.isEmpty(bonusStr) ? 0 : Float.parseFloat(bonusStr);
            String personStr = binding.etPersonTotal.getText().toString().trim();
            float person = TextUtils.isEmpty(personStr) ? 0 : Float.parseFloat(personStr);
            // Divides only when both values are non-zero. For example, 100 over 8 people passes
            // 12.5 to the string resource. A zero in either field shows 0 and avoids a division by
            // zero.
            if (person != 0 && bonus != 0) {
                binding.tvAverageBonus.setText(getString(R.string.survey_pay_average_bonus, bonus / person));
            } else {
                binding.tvAverageBonus.setText(getString(R.string.survey_pay_average_bonus, 0f));
            }
        }
    };

    /**
     * Both fields are checked before returning, so each empty one gets its own error at the same
     * time. The order is sent only if neither field is empty, and the values go out as the typed
     * strings.
     */
    void submit() {

        boolean ok = true;
        String bonusStrTotal = binding.etBonusTotal.getText().toString().trim();

        if (!TextUtils.isEmpty(bonusStrTotal)) {
            float bonus = Float.parseFloat(bonusStrTotal);
        }else{
            ok=false;
            binding.etBonusTotal.setError("不能为空");
        }

        String bonusStrCount = binding.etPersonTotal.getText().toString().trim();
        if (!TextUtils.isEmpty(bonusStrCount)) {
            float person = Float.parseFloat(bonusStrCount);
        }else{
            ok=false;
            binding.etPersonTotal.setError("不能为空");
        }
        if (ok) {
            createVoteOrder(bonusStrTotal, bonusStrCount);
        }
    }

    /**
     * awardAmount carries the total bonus and awardNumber carries the count of people, both as
     * strings.
     */
    private void createVoteOrder(final String bonusStrTotal, String bonusStrCount) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AccountStore.getAccount(this).getUserId());
            params.put("relationId", newsId);
            params.put("awardAmount", bonusStrTotal);
            params.put("awardNumber", bonusStrCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/app-mobile/mobile/order/voteOrder";
        requestJsonObject(url, params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (ApiUrls.isSuccess(response)) {
                    // Reads orderNo from the reply's object field, defaulting to an empty string.
                    JSONObject object = response.optJSONObject("object");
                    orderNo = object.optString("orderNo", "");
                    if (orderNo != null) {
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("extra_order_id", orderNo);
                        intent.putExtra("extra_cost", bonusStrTotal);
                        // RESULT_OK is set for the caller as soon as the order exists, before
                        // payment finishes. This screen stays open until PayActivity returns
                        // RESULT_OK.
                        startActivityForResult(intent, REQUEST_PAY);
                        setResult(RESULT_OK);
                    }
                } else {
                    String desc = ApiUrls.getDesc(response);
                    ToastUtils.showToast(context, desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows the error's string form.
                ToastUtils.showToast(context, error.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode==RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The top-bar right button and the OK button both submit.
        switch (v.getId()) {
            case R.id.btn_right:
            case R.id.btn_ok:
                submit();
                break;
        }
    }
}
