/*
 * Shows a tipping dialog in which the user picks one of five preset amounts or types a custom one,
 * adds an optional message and submits. build() inflates the layout, wires the close and submit
 * buttons and fills a three-column grid, and it must run before show() or dismiss() because those
 * use the dialog it creates. AmountAdapter tracks the chosen position and flags each AmountItem as
 * selected, and the custom cell's text watcher writes the typed value straight into its item. On
 * submit, the selected item's amount is checked against zero and packed with the message,
 * relationId and current user id into an AwardOrderPost, which goes to the OnSubmitListener before
 * the dialog closes.
 */
package com.cyrorel.news.hotnews;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.AwardOrderPost;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.util.ToastUtils;

import java.util.ArrayList;

/**
 * 打赏对话框。
 */
public class PayTipDialog implements View.OnClickListener {

    private static final String TIP_TAG = "tip";
    private Context context;
    private View rootView;
    private ImageView closeButton;
    private TextView submitButton;
    private EditText messageInput;
    private RecyclerView amountList;
    private Dialog dialog;
    private Window window;
    AmountAdapter adapter;

    interface OnSubmitListener {
        void onSubmit(AwardOrderPost awardPost);
    }

    /**
     * Must be set before the user can press submit, because submitAward() calls it directly with
     * the finished post.
     */
    private OnSubmitListener submitListener;

    /**
     * Passed in by the caller and copied unchanged into every AwardOrderPost this dialog builds.
     */
    private String relationId;

    public PayTipDialog(Context context, String relationId) {
        this.context = context;
        this.relationId = relationId;
    }

    public PayTipDialog build() {
        // Inflated first because the private findViewById() below searches rootView, so every
        // lookup that follows depends on it.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_tip_2_news, null);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        messageInput = (EditText) findViewById(R.id.et_message);

        amountList = (RecyclerView) findViewById(R.id.list);
        adapter = new AmountAdapter(context, createAmountItems());
        // Three columns lay the six amount items out as two rows of three.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        amountList.setLayoutManager(layoutManager);
        amountList.setItemAnimator(new DefaultItemAnimator());
        amountList.setHasFixedSize(true);
        amountList.setAdapter(adapter);
        adapter.setItemClickListener(new AmountAdapter.OnPresetAmountListener() {
            @Override
            public void onPresetAmountSelected() {
                // Hides the keyboard when a preset is tapped. window is assigned only at the end
                // of build(), but it is read here only when a cell is tapped, after build() has
                // returned.
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(window.getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // The dialog wraps rootView with the custom animation style, and window is taken from it
        // so the preset listener above can find the focused view.
        dialog = new Dialog(context, R.style.MyAnimationDialogStyle);
        dialog.setContentView(rootView);
        window = dialog.getWindow();

        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Order fixes grid positions. The last entry is the editable cell because getItemViewType
     * matches its "其它金额" label, and its amount of 0 stays until the user types a value.
     */
    private ArrayList<AmountItem> createAmountItems() {
        ArrayList<AmountItem> items = new ArrayList<>();
        items.add(new AmountItem("0.5元", 0.5D));
        items.add(new AmountItem("1.0元", 1.0D));
        items.add(new AmountItem("5.0元", 5.0D));
        items.add(new AmountItem("10元", 10.0D));
        items.add(new AmountItem("50元", 50.0D));
        items.add(new AmountItem("其它金额", 0.0D));

        return items;
    }

    private void submit() {
        // selectedPosition starts at 0, so if nothing was tapped the first preset (0.5) is what
        // gets submitted.
        AmountItem item = adapter.getSelectedItem();
        // A zero amount means the custom cell is selected with an empty field or a lone ".". The
        // toast is shown and the dialog stays open.
        if (item.amount == 0) {
            ToastUtils.showToast(context, "请选择正确的金额");
            return;
        }
        String message = messageInput.getText().toString().trim();
        // The double is passed as text and parsed back in submitAward, for example 0.5 becomes
        // "0.5" and then 0.5 again.
        submitAward(String.valueOf(item.amount), message);
    }

    private void submitAward(String amount, String message) {
        AwardOrderPost post = new AwardOrderPost();
        post.setBalance(Double.parseDouble(amount));
        post.setRelationId(relationId);
        post.setPayId(AccountStore.getAccount(context).getUserId());
        post.setType(3);
        // A blank message is sent as an empty string, so the post always carries a non-null
        // message.
        if (!TextUtils.isEmpty(message)) {
            post.setMessage(message);
        } else {
            post.setMessage("");
        }
        // The listener gets the post first, and only then does the dialog close.
        submitListener.onSubmit(post);
        dismiss();
    }

    public OnSubmitListener getSubmitListener() {
        return submitListener;
    }

    public void setSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    static class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder> {
        /**
         * Only two view types exist. The custom one is chosen by item label, not by position.
         */
        static int TYPE_AMOUNT = 0;
        static int TYPE_CUSTOM = 1;

        interface OnPresetAmountListener {
            void onPresetAmountSelected();
        }

        ArrayList<AmountItem> items;
        private Context context;
        /**
         * Defaults to 0 and changes only through selectPosition, which also keeps the items'
         * selected flags in step.
         */
        private int selectedPosition;
        private OnPresetAmountListener itemClickListener;
        /**
         * Holds the custom cell's EditText, captured when that holder is created. Row click
         * handlers use it to hide the cursor for presets and show it for the custom cell.
         */
        private EditText amountEditText;

        public AmountAdapter(Context context, ArrayList<AmountItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AmountViewHolder viewHolder;
            View itemView;
            if (viewType == TYPE_AMOUNT) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_paytip2news_item, null, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_paytip2news_edit_item, null, false);
                amountEditText = (EditText) itemView.findViewById(R.id.et_amount);
            }
            viewHolder = new AmountViewHolder(itemView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final AmountViewHolder holder, final int position) {
            final AmountItem item = items.get(position);

            // The check icon follows the item's selected flag, which selectPosition rewrites
            // before each full rebind.
            if (item.selected) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            final int type = getItemViewType(position);
            if (type == TYPE_AMOUNT) {
                holder.amountText.setText(item.label);
            }

            // position and type are captured at bind time. notifyDataSetChanged after selecting
            // rebinds every row so that only one check icon stays visible.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == TYPE_AMOUNT) {
                        itemClickListener.onPresetAmountSelected();
                        amountEditText.setCursorVisible(false);
                    } else {
                        amountEditText.setCursorVisible(true);
                    }
                    selectPosition(position);
                    notifyDataSetChanged();
                }
            });

            // Only holders whose layout has an et_amount view get these listeners, which in this
            // grid is the custom cell.
            if (holder.amountEdit != null) {
                holder.amountEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        amountEditText.setCursorVisible(true);
                    }
                });

                holder.amountEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // nothing.
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // nothing.
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String input = s.toString().trim();
                        AmountItem item = items.get(position);

                        // A lone "." is kept away from parseDouble. "1." parses to 1.0 and "12.5"
                        // to 12.5, and typing a value also selects the custom cell.
                        if (!TextUtils.isEmpty(input) && !input.equals(".")) {
                            item.amount = Double.parseDouble(input);
                            // This guard avoids a full rebind on every keystroke once the custom
                            // cell is already selected.
                            if (selectedPosition != position) {
                                selectPosition(position);
                                notifyDataSetChanged();
                            }
                        } else {
                            // Clearing the field, or leaving only a decimal point, resets the
                            // amount to 0, so submit() refuses it until a value is typed again.
                            item.amount = 0D;
                        }
                    }
                });
            }
        }

        /**
         * Clears every flag and then sets one, so exactly one item is flagged and it always
         * matches selectedPosition.
         */
        private void selectPosition(int position) {
            this.selectedPosition = position;
            for (AmountItem amountItem : items) {
                amountItem.selected = false;
            }
            items.get(position).selected = true;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public AmountItem getSelectedItem() {
            return items.get(selectedPosition);
        }

        @Override
        public int getItemViewType(int position) {
            AmountItem item = items.get(position);
            // The label compare decides the view type, so changing this text in createAmountItems
            // would turn the custom cell into a plain preset.
            if (item.label.equals("其它金额")) {
                return TYPE_CUSTOM;
            }

            return TYPE_AMOUNT;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AmountViewHolder extends RecyclerView.ViewHolder {

            private final TextView amountText;
            private EditText amountEdit;
            private final ImageView checkIcon;

            public AmountViewHolder(View itemView) {
                super(itemView);

                amountText = (TextView) itemView.findViewById(R.id.tv_amount);
                amountEdit = (EditText) itemView.findViewById(R.id.et_amount);
                checkIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            }
        }

        public void setItemClickListener(OnPresetAmountListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Mutable on purpose: the custom item's amount is overwritten by typing, and selected is
     * toggled by selectPosition.
     */
    private static class AmountItem {
        String label;
        double amount;
        boolean selected;

        public AmountItem(String label, double amount) {
            this.label = label;
            this.amount = amount;
        }
    }
}
