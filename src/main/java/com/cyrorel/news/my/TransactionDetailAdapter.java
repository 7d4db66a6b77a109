/*
 * Shows transaction records in a RecyclerView, with one row for each
 * TranstactionRecordApi.ObjectBean in the adapter's own list. onCreateViewHolder inflates
 * my_finance_detail_list_item into a holder that caches its four text views. onBindViewHolder
 * passes the bean at that position to the holder. The holder turns the order type and payment
 * method codes into labels, formats the time, and adds a sign and color to the amount. Row clicks
 * reach the listener given to setOnItemClickListener through the holder's weak reference to the
 * adapter.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.TranstactionRecordApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TransactionDetailAdapter extends RecyclerView.Adapter<TransactionDetailAdapter.TransactionViewHolder> {
    private static final String TAG = "DetailAdapter";

    /**
     * Indexed directly by orderType, so each label's position in the array is its code, starting
     * from 0. getOrderTypeName guards the index.
     */
    private static final String[] TYPE_NAMES = {"充值", "提现", "有偿提问", "有偿偷听", "捐款",
            "图片交易", "购买邀请", "爆料", "打赏", "留言有赏",
            "续费留言有赏", "无差别有赏", "优帖有赏", "追加爆料",
            "投票", "投票续费", "投票有赏"
    };
    /**
     * Indexed by the method code in the same way, so only codes 0, 1 and 2 have labels.
     */
    private static final String[] METHOD_NAMES = {"支付宝", "微信", "余额"};
    private List<TranstactionRecordApi.ObjectBean> items = new ArrayList<>();
    private OnTransactionClickListener listener;
    private Context context;

    public TransactionDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder viewHolder, int i) {
        bindItemViewHolder(viewHolder, i);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public TransactionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_finance_detail_list_item, parent, false);
        return new TransactionViewHolder(v, this);
    }

    public void bindItemViewHolder(final TransactionViewHolder holder,
                               int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        final TranstactionRecordApi.ObjectBean item = items.get(position);
        holder.bind(context,item);
    }

    private static String getOrderTypeName(int orderType) {
        // Only the upper bound is checked. A code of 17 or more, such as 20, gives the fallback
        // label, while a negative code throws ArrayIndexOutOfBoundsException.
        if (orderType <TYPE_NAMES .length) {
            return TYPE_NAMES[orderType];
        }
        return "不支持";
    }

    private static String getMethodName(int method) {
        // The same check as in getOrderTypeName: codes of 3 or more get the fallback label, and
        // negative codes throw.
        if (method <METHOD_NAMES .length) {
            return METHOD_NAMES[method];
        }
        return "不支持";
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        //通知后续条目位置已变化
        if (position != items.size()) {
            // Removing position 1 from 4 items leaves 3, so rows 1 to 2 (count 3 - 1 = 2) are
            // rebound at their new positions.
            notifyItemRangeChanged(position,
                    items.size() - position);
        }

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TranstactionRecordApi.ObjectBean> items) {
        // Copies the rows into the adapter's own list and sends no change notice; appendItems is
        // the method that notifies.
        this.items.clear();
        this.items.addAll(items);
    }

    public void appendItems(List<TranstactionRecordApi.ObjectBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
    }

    public void setOnItemClickListener(OnTransactionClickListener listener) {
        this.listener = listener;
    }

    public interface OnTransactionClickListener {
        void onItemClick(TranstactionRecordApi.ObjectBean item);
    }


    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Held weakly so the holder does not keep the adapter reachable. The click handler reads
         * the adapter's listener through it at click time, so a listener set after binding is
         * still used.
         */
        private WeakReference<TransactionDetailAdapter> adapterRef = null;
        private View itemView;
        TextView tvOrderType;
        TextView tvMethod;
        TextView tvTime;
        TextView tvAmount;

        public TransactionViewHolder(View view, TransactionDetailAdapter adapter) {
            super(view);
            this.adapterRef = new WeakReference<>(adapter);
            this.itemView = view;
            tvOrderType =(TextView) findView(R.id.tvOrderType);
            tvMethod =(TextView) findView(R.id.tvMethod);
            tvTime =(TextView) findView(R.id.tvTime);
            tvAmount =(TextView) findView(R.id.tvAmount);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }

        public void bind(final Context context,final TranstactionRecordApi.ObjectBean bean) {

            String time = TimeUtils.formatWithPattern(bean.getCreateTime(),null);
            tvOrderType.setText(getOrderTypeName(bean.getOrderType()));
            tvMethod.setText(getMethodName(bean.getMethod()));
            tvTime.setText(time);
            // Type 0 is shown as money coming in, with a plus sign in green. Any other type is
            // money going out, with a minus sign in red. For example, amount "5" with type 1 shows
            // as -5.00. Double.valueOf throws on null or non-numeric text.
            if (bean.getType()==0) {
                tvAmount.setText(String.format("+%.2f", Double.valueOf(bean.getAmount())));
                tvAmount.setTextColor(context.getResources().getColor(R.color.text_color_green));
            } else {
                tvAmount.setText(String.format("-%.2f", Double.valueOf(bean.getAmount())));
                tvAmount.setTextColor(context.getResources().getColor(R.color.text_color_red));
            }
            // The bean is kept as the row's tag and read back when clicked, so a recycled row
            // reports the bean it shows now and not one from an earlier bind.
            itemView.setTag(bean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransactionDetailAdapter adapter = adapterRef.get();
                    if (adapter != null) {
                        OnTransactionClickListener listener = adapter.listener;
                        if (listener != null) {
                            final TranstactionRecordApi.ObjectBean bean = (TranstactionRecordApi.ObjectBean) v.getTag();
                            listener.onItemClick(bean);
                        }
                    }
                }
            });
        }

    }
}
