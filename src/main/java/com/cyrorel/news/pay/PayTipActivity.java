/*
 * Lets the user pick or type a tip amount, creates an award order for it on the server and hands
 * the order number and amount to PayActivity. Preset amounts from a string array fill a
 * three-column grid. Tapping one copies it into the amount field, where a text watcher enables the
 * pay button only for input that StringUtils.isValidAmount accepts. Pressing pay sends the trimmed
 * amount, the relation id from the launching intent and the signed-in user's id as JSON. A success
 * reply supplies the order number, and the screen closes as PayActivity starts.
 */
package com.cyrorel.news.pay;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.AwardOrderPost;
import com.cyrorel.news.bean.AwardOrderResponse;
import com.cyrorel.news.binding.ActivityPayTipBinding;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.util.StringUtils;
import com.cyrorel.news.util.ToastUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTipActivity extends BaseNetActivity {
    /**
     * Intent key for the id the tip relates to. Its value is sent as relationId in the order
     * request, and relationId stays null if the extra is absent.
     */
    public static final String EXTRA_RELATION_ID = "extra_arg_relation_id";
    private static final String LOG_TAG = "PayTip";
    private static final int REQUEST_CODE = 1;
    /**
     * Set from the award order reply just before PayActivity is started, and passed to it.
     */
    String orderNo = "";
    Gson gson = new Gson();
    String payType = "2";
    ActivityPayTipBinding binding;
    PayTipActivity.AmountAdapter adapter;
    String relationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_pay_tip);
        // Touching outside the window finishes the activity, so the picker can be dismissed
        // without placing an order.
        setFinishOnTouchOutside(true);

        relationId = getIntent().getStringExtra(EXTRA_RELATION_ID);
        Log.e(LOG_TAG, "relationId:" + relationId);
        // Preset amounts come from a resource array. Each string is shown with a currency suffix,
        // and when tapped it is put into the amount field unchanged.
        List<String> amounts = Arrays.asList(getResources().getStringArray(R.array.tip_options));
        adapter = new PayTipActivity.AmountAdapter(amounts);
        // The watcher is added before any preset can be tapped, so the setText done by the
        // selection listener also runs validation and enables the pay button.
        bindAmountWatcher();

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.recyList.setLayoutManager(layoutManager);
        binding.recyList.setAdapter(adapter);

        // Set before any item can be clicked, because the adapter's click handler calls the
        // listener directly.
        adapter.setListener(new PayTipActivity.AmountAdapter.OnAmountSelectedListener() {
            @Override
            public void onAmountSelected(String amount) {
                binding.etAmount.setText(amount);
                // Moves the cursor to the end of the new text. For example, after picking 10 the
                // cursor sits at index 2.
                binding.etAmount.setSelection(amount.length());
            }
        });

        binding.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTip();
            }
        });

    }

    private void submitTip() {
        // Only emptiness is checked here. Format checking is left to the watcher, which controls
        // whether the pay button is enabled.
        String amount = binding.etAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast(context, "请选择金额");
        } else {
            createOrder(amount);
        }
    }

    private void createOrder(final String amount) {
        JSONObject paramsObj = null;
        AwardOrderPost params = new AwardOrderPost();
        // parseDouble throws NumberFormatException on text it cannot read, so this step relies on
        // the amount having passed validation first.
        params.setBalance(Double.parseDouble(amount));
        params.setRelationId(relationId);
        params.setPayId(AccountStore.getAccount(this).getUserId());
        params.setType(2);
        // The bean is serialized with Gson and then re-parsed into a JSONObject, because
        // requestJsonObject takes a JSONObject. If parsing fails, paramsObj stays null.
        String payParams = new Gson().toJson(params);
        try {
            paramsObj = new JSONObject(payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/app-mobile/mobile/order/awardOrder";
        requestJsonObject(url, paramsObj, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                // ApiUrls.isSuccess judges the reply. On success, the reply is mapped with Gson to
                // read the order number. Otherwise the server's desc text, or an empty string if
                // it is missing, is shown.
                if (ApiUrls.isSuccess(result)) {
                    AwardOrderResponse awardOrderResponse = gson.fromJson(result.toString(), AwardOrderResponse.class);
                    orderNo = awardOrderResponse.getObject().getOrderNo();
                    startPayActivity(orderNo, amount);
                } else {
                    ToastUtils.showToast(context, result.optString("desc", ""));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, error.getMessage());
            }
        });

    }

    /**
     * Passes the order number and the amount string as typed to PayActivity, then finishes so that
     * back navigation does not return to the tip picker.
     */
    private void startPayActivity(String orderNo, String amount) {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("extra_order_id", orderNo);
        intent.putExtra("extra_cost", amount);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on every edit. A valid amount enables pay. An empty field disables pay without an
     * error. Any other text disables pay and puts an error on the field.
     */
    private void bindAmountWatcher() {

        binding.etAmount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (StringUtils.isValidAmount(s.toString())) {
                    binding.btnPay.setEnabled(true);
                } else if(TextUtils.isEmpty(s.toString())){
                    binding.btnPay.setEnabled(false);
                } else {
                    binding.etAmount.setError("金额格式不对！");
                    binding.btnPay.setEnabled(false);
                }
            }
        });
    }

    /**
     * Adapter over a fixed list of amount strings. It keeps no selection state, and each click
     * only reports that item's string.
     */
    public static class AmountAdapter extends RecyclerView.Adapter {
        private List<String> items;
        private PayTipActivity.AmountAdapter.OnAmountSelectedListener listener;

        interface OnAmountSelectedListener {
            void onAmountSelected(String amount);
        }

        public AmountAdapter(List<String> items) {
            this.items = items;
        }

        public PayTipActivity.AmountAdapter.AmountViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_tip_amount_item, parent, false);
            return new PayTipActivity.AmountAdapter.AmountViewHolder(itemView);
        }

        public void bindItem(PayTipActivity.AmountAdapter.AmountViewHolder holder, int position) {
            holder.setAmount(items.get(position));
            // The bare amount is stored as the view's tag, so the click reports the item string
            // and not the displayed text with its suffix. Because views are recycled, the tag and
            // the listener are reset on every bind.
            holder.itemView.setTag(items.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAmountSelected((String) v.getTag());
                }
            });
        }

        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public PayTipActivity.AmountAdapter.OnAmountSelectedListener getListener() {
            return listener;
        }

        public void setListener(PayTipActivity.AmountAdapter.OnAmountSelectedListener listener) {
            this.listener = listener;
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {
            private TextView amountText;

            public AmountViewHolder(View itemView) {
                super(itemView);
                amountText = (TextView) itemView.findViewById(R.id.tv);
            }

            public void setAmount(String amount) {
                // The yuan unit is added for display only, and the tag keeps the bare value.
                this.amountText.setText(amount + "元 ");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only AmountViewHolder instances.
            bindItem((PayTipActivity.AmountAdapter.AmountViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

    }

}
