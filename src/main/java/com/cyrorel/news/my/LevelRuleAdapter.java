/*
 * Lists ExperienceReceiveDetailApi.ObjectBean records, one row per record showing its type and its
 * number after a plus sign, and reports a tapped record to a listener. The row's click listener is
 * set in onBindViewHolder and captures the record bound at that moment, while the listener field
 * itself is read only when the tap arrives. The record list is owned by the adapter and changed
 * through setItems, addItems, clearItems and removeItem.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.ExperienceReceiveDetailApi;
import com.cyrorel.news.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LevelRuleAdapter extends RecyclerView.Adapter<LevelRuleAdapter.LevelRuleViewHolder> {
    private Context context;
    /**
     * Filled by copying from callers' lists, so those lists can change later without affecting the
     * rows.
     */
    private List<ExperienceReceiveDetailApi.ObjectBean> items = new ArrayList<>();
    private static final String TAG = "NewsListAdapter";
    private static final int VIEW_TYPE_FIRST = 0;
    private static final int VIEW_TYPE_SECOND = 1;
    private static final int VIEW_TYPE_THIRD = 3;
    private static final int VIEW_TYPE_FOURTH = 4;
    private OnItemClickListener listener;

    public LevelRuleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LevelRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; the parent supplies the
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_level_rule_item, parent, false);
        LevelRuleViewHolder viewHolder = new LevelRuleViewHolder(v, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LevelRuleViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        final ExperienceReceiveDetailApi.ObjectBean item = items.get(position);
        holder.bind(context, item);
        // Replaced on every bind, so a recycled row reports the record it now shows rather than an
        // earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so a listener set after binding is still called; with none
                // set, the tap is ignored.
                if(listener !=null){
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * ArrayList.remove throws for a position outside zero to size minus one.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Later rows moved up and are rebound. Removing position 0 of three rows refreshes
        // positions 0 and 1, while removing the last row sends no range.
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the records without notifying the RecyclerView; a null list throws after the old
     * records are cleared.
     */
    public void setItems(List<ExperienceReceiveDetailApi.ObjectBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Appends the records and redraws the whole list through notifyDataSetChanged.
     */
    public void addItems(List<ExperienceReceiveDetailApi.ObjectBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Sends no change notice, so the rows stay on screen until a notify call.
     */
    public void clearItems() {
        this.items.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class LevelRuleViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView numberText;

        private View itemView;

        private WeakReference<LevelRuleAdapter> adapterRef = null;

        public LevelRuleViewHolder(View itemView, LevelRuleAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            this.itemView = itemView;
            nameText = (TextView) findView(R.id.tv_name);
            numberText = (TextView) findView(R.id.tv_number);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }

        public void bind(final Context context, ExperienceReceiveDetailApi.ObjectBean item) {
            nameText.setText(item.getType());
            // A number of 5 shows as "+5".
            numberText.setText("+" + item.getNumber());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ExperienceReceiveDetailApi.ObjectBean item);
    }

}
