/*
 * Shows experience rules in a RecyclerView, each row giving a rule name and its number prefixed
 * with "+". RecyclerView's create and bind callbacks hand off to createRuleViewHolder and
 * bindRuleViewHolder, and every row reads from the rules list. A row click goes through the
 * holder's weak adapter reference to the listener from setClickListener. showNotInterestedPopup
 * places a one-label popup at an anchor view's screen position. Tapping the label dismisses the
 * popup, tells the not-interested listener, then removes the item at the position captured when
 * the popup was shown.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.GetExperienceRuleListApi;
import com.cyrorel.news.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RuleListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RuleListAdapter";

    private Context context = null;
    /**
     * This is the only data behind the rows; every position RecyclerView asks about indexes into
     * it.
     */
    private List<GetExperienceRuleListApi.ObjectBean> rules = new ArrayList<GetExperienceRuleListApi.ObjectBean>();
    private OnRuleClickListener clickListener = null;
    private OnNotInterestedListener notInterestedListener = null;

    public RuleListAdapter(Context context) {
        this.context = context;
    }

    public RuleListAdapter.RuleViewHolder createRuleViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.my_level_rule_item, parent, false);
        RuleListAdapter.RuleViewHolder viewHolder = new RuleListAdapter.RuleViewHolder(view, this);
        return viewHolder;
    }

    public void bindRuleViewHolder(final RuleListAdapter.RuleViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        // position must be in 0..size-1, or List.get throws.
        GetExperienceRuleListApi.ObjectBean rule = rules.get(position);
        holder.bind(context, rule);
    }

    /**
     * With 4 rules, removing 1 leaves 3, so the range notification starts at 1 with count 2.
     * Removing 3 leaves size 3, which equals position, so only the removal is notified.
     */
    public void removeItem(int position) {
        rules.remove(position);
        notifyItemRemoved(position);
        if (position != rules.size()) {
            notifyItemRangeChanged(position, rules.size() - position);//刷新被删除数据花，以及其后面的数据
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRuleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns RuleViewHolder instances.
        bindRuleViewHolder((RuleListAdapter.RuleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    /**
     * Unlike appendItems, this replaces the contents without calling notifyDataSetChanged().
     */
    public void setItems(List<GetExperienceRuleListApi.ObjectBean> items) {
        rules.clear();
        rules.addAll(items);
    }

    public void appendItems(List<GetExperienceRuleListApi.ObjectBean> items) {
        rules.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // No notify call is made, so the caller must refresh the view to show the empty list.
        rules.clear();
    }

    public static class RuleViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        TextView name = null;
        TextView number = null;

        /**
         * Weak, so a holder kept by RecyclerView does not keep the adapter alive; a collected
         * adapter makes clicks do nothing.
         */
        private WeakReference<RuleListAdapter> adapterRef = null;

        public RuleViewHolder(View itemView, RuleListAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);

            rootView = itemView;
            name = (TextView)findChildView(R.id.tv_name);
            number = (TextView)findChildView(R.id.tv_number);
        }

        private View findChildView(int id) {
            return rootView.findViewById(id);
        }

        public void bind(final Context context, GetExperienceRuleListApi.ObjectBean rule) {
            name.setText(rule.getName());
            // The value is joined after a "+" sign, so a number of 10 shows as "+10".
            number.setText("+" + rule.getNumber());

            // The tag keeps the bound rule so the click handler passes on the rule the row shows
            // at click time.
            rootView.setTag(rule);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent if the adapter has been collected or no click listener is
                    // set.
                    if (adapterRef.get() != null && adapterRef.get().clickListener != null) {
                        GetExperienceRuleListApi.ObjectBean item = (GetExperienceRuleListApi.ObjectBean) v.getTag();
                        adapterRef.get().clickListener.onRuleClick(item);
                    }
                }
            });
        }
    }

    public void setClickListener(OnRuleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnRuleClickListener {
        void onRuleClick(GetExperienceRuleListApi.ObjectBean rule);
    }

    public void setNotInterestedListener(OnNotInterestedListener listener) {
        this.notInterestedListener = listener;
    }

    public interface OnNotInterestedListener {
        void onNotInterested(GetExperienceRuleListApi rule);
    }

    private void showNotInterestedPopup(View v, final int position, final GetExperienceRuleListApi rule) {
        TextView view = new TextView(context);
        view.setText("我不感兴趣");
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.drawable.btn_popup_bg_selector);
        // setPadding takes raw pixels, so the spacing does not scale with screen density.
        view.setPadding(16, 8, 16, 8);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches together with a non-null background drawable let a tap outside the popup
        // dismiss it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.PopMenuAnimation);
        int[] location = new int[2];
        // location receives the anchor's top-left screen coordinates: x in index 0, y in index 1.
        v.getLocationOnScreen(location);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs and before the row is removed and its
                // neighbours rebound.
                popup.dismiss();
                if (notInterestedListener != null) {
                    notInterestedListener.onNotInterested(rule);
                }
                removeItem(position);
            }
        });

        // NO_GRAVITY puts the popup's top-left corner on the anchor's top-left corner on screen.
        popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
    }
}
