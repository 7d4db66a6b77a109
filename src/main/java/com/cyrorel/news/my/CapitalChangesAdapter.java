/*
 * Shows a list of capital-change records in a RecyclerView, with one row for each
 * CapitalChangesApi.ObjectBean in the adapter's own list. onCreateViewHolder inflates
 * capital_changes_list_item into a holder that looks up its text views once. onBindViewHolder
 * takes the bean at that position and lets the holder fill in the time, amount, content and type
 * label. It shows the detail area only when the bean has a link. A click on that area goes to the
 * listener given to setOnItemClickListener, so that listener has to be set before a linked row is
 * clicked.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.CapitalChangesApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CapitalChangesAdapter extends RecyclerView.Adapter<CapitalChangesAdapter.CapitalChangesViewHolder> {
    private static final String TAG = "PthdAdapter";
    /**
     * 1提现 2无差别打赏 3优帖打赏 4打赏 5有偿提问 6有偿偷听 7有偿爆料 8追加爆料 9提现结果
     */
    static final HashMap<Integer, String> TYPE_NAMES = new HashMap<Integer, String>() {{
        put(1, "提现");
        put(2, "无差别打赏");
        put(3, "优帖打赏");
        put(4, "打赏");
        put(5, "有偿提问");
        put(6, "有偿偷听");
        put(7, "有偿爆料");
        put(8, "追加爆料");
        put(9, "提现结果");
    }};

    private List<CapitalChangesApi.ObjectBean> items = new ArrayList<>();
    private OnCapitalItemClickListener listener;
    private Context context;

    public CapitalChangesAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CapitalChangesViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }


    @Override
    public CapitalChangesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, so the view type is always 0 and the viewType passed to
        // createItemViewHolder is never looked at.
        return 0;
    }


    public CapitalChangesViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing the
        // parent still lets the root's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.capital_changes_list_item, parent, false);
        return new CapitalChangesViewHolder(v, this);
    }

    public void bindItemViewHolder(final CapitalChangesViewHolder holder,
                               int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        final CapitalChangesApi.ObjectBean item = items.get(position);
        holder.bind(context,item);
        // Visibility is set in both branches because holders are recycled: a holder that showed a
        // linked bean would otherwise keep the area visible for an unlinked one. The click
        // listener is set again on each linked bind so it captures the current item.
        if (TextUtils.isEmpty(item.getLinkUrl())) {
            holder.rlNewsDetail.setVisibility(View.GONE);
        } else {
            holder.rlNewsDetail.setVisibility(View.VISIBLE);
            holder.rlNewsDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }



    public void removeItem(int position) {
        // Rows after the removed one shift up by one. For example, removing position 2 from 5
        // items leaves 4, so rows 2 to 3 (count 4 - 2 = 2) are rebound. When the last row is
        // removed, position equals the new size and there is nothing after it to refresh.
        items.remove(position);
        notifyItemRemoved(position);
        //通知后续条目位置已变化
        if (position != items.size()) {
            notifyItemRangeChanged(position,
                    items.size() - position);
        }

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<CapitalChangesApi.ObjectBean> items) {
        // Copies the given rows into the adapter's own list instead of keeping the caller's list,
        // and sends no change notice of its own.
        this.items.clear();
        this.items.addAll(items);
    }

    public void appendItems(List<CapitalChangesApi.ObjectBean> items) {
        // Adds the rows after the existing ones and then redraws the whole list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Empties the list without notifying the RecyclerView.
        this.items.clear();
    }

    public void setOnItemClickListener(OnCapitalItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnCapitalItemClickListener {
        void onItemClick(CapitalChangesApi.ObjectBean item);
    }


    public static class CapitalChangesViewHolder extends RecyclerView.ViewHolder {
        /**
         * Held weakly so that a holder does not keep its adapter reachable.
         */
        private WeakReference<CapitalChangesAdapter> adapterRef = null;
        private View itemView;
        private TextView tvType;
        private TextView tvTime;
        private TextView tvAmount;
        private TextView tvContent;
        RelativeLayout rlNewsDetail;



        public CapitalChangesViewHolder(View view, CapitalChangesAdapter adapter) {
            super(view);
            this.adapterRef = new WeakReference<>(adapter);
            this.itemView = view;
            tvType =(TextView) findView(R.id.tv_type);
            tvTime =(TextView) findView(R.id.tv_time);
            tvAmount =(TextView) findView(R.id.tv_amount);
            tvContent =(TextView) findView(R.id.tv_content);
            rlNewsDetail = (RelativeLayout) findView(R.id.rl_news_detail);

        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }

        public void bind(final Context context,final CapitalChangesApi.ObjectBean bean) {

            String time = TimeUtils.formatWithPattern(bean.getCreateTime(),null);
            tvTime.setText(time);
            // The amount arrives as a string. parseDouble throws on null or non-numeric text, and
            // the value is shown with two decimals, so "12.5" becomes 12.50, using the default
            // locale's decimal mark.
            tvAmount.setText(String.format("%.2f",
                    Double.parseDouble(bean.getAmount())));
            tvContent.setText(bean.getContent());
            // The type also arrives as a string, and parseInt throws unless it is a whole number.
            // A code outside 1 to 9 gives a null label.
            int typeId = Integer.parseInt(bean.getType());
            tvType.setText(getTypeName(typeId));
            // Repeats the visibility choice made in bindItemViewHolder, so a holder bound through
            // bind alone still shows or hides the detail area correctly.
            if (TextUtils.isEmpty(bean.getLinkUrl())) {
                rlNewsDetail.setVisibility(View.GONE);
            } else {
                rlNewsDetail.setVisibility(View.VISIBLE);
            }
        }

    }

    public static String getTypeName(int type) {
        return TYPE_NAMES.get(type);
    }
}
