/*
 * Lists system notifications in a RecyclerView with a single row layout, each row showing a
 * relative creation time and the message content. bind stores the notification bean as the row's
 * tag and reads it back on click, so a tap reports the bean currently bound to that recycled row.
 * The holder reaches the click listener through a weak reference to the adapter and looks it up at
 * tap time, so a listener set after binding still gets taps. setItems and clear change the list
 * without notifying, while appendItems and removeItem do.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.SystemNotificationApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SystemNotificationAdapter extends RecyclerView.Adapter<SystemNotificationAdapter.SystemNotificationViewHolder> {

    private static final String TAG = "PthdAdapter";

    private Context context;

    // different view types
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_THREE = 3;
    private static final int VIEW_TYPE_FOUR = 4;


    public SystemNotificationAdapter(Context context) {
        this.context = context;
    }

    private List<SystemNotificationApi.ObjectBean> items = new ArrayList<>();

    /**
     * Receives the notification bean of the tapped row, not its position.
     */
    public interface OnNotificationClickListener {
        void onItemClick(SystemNotificationApi.ObjectBean systemNotificationBean);
    }

    @Override
    public SystemNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, matching the single view type from getItemViewType.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.my_system_notification_list_item, parent, false);

        return new SystemNotificationViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(final SystemNotificationViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        SystemNotificationApi.ObjectBean item = items.get(position);
        holder.bind(context, item);
    }

    /**
     * Same scheme as in the submission adapter: rows after the removed one are marked changed so
     * they rebind with their new positions. Removing the last row skips that call.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);

        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    private static int getViewType(SystemNotificationApi.ObjectBean item, List<String> pictureUrls) {
        return VIEW_TYPE_FOUR;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given elements into the owned list without a notify call.
     */
    public void setItems(List<SystemNotificationApi.ObjectBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void appendItems(List<SystemNotificationApi.ObjectBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }


    public static class SystemNotificationViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView contentView;


        private View rootView;
        private WeakReference<SystemNotificationAdapter> adapterRef = null;

        public SystemNotificationViewHolder(View v, SystemNotificationAdapter adapter) {
            super(v);
            adapterRef = new WeakReference<SystemNotificationAdapter>(adapter);
            rootView = v;

            timeView = (TextView) findView(R.id.time);
            contentView = (TextView) findView(R.id.content);

        }

        private View findView(int viewId) {
            return rootView.findViewById(viewId);
        }

        public void bind(Context context, SystemNotificationApi.ObjectBean item) {

            // createTime is turned into relative text by TimeUtils.timeAgo before display.
            String time = TimeUtils.timeAgo(item.getCreateTime());
            timeView.setText(time);
            contentView.setText(item.getContent());
            // The tag is what the click handler below reads, tying each tap to the bean of the
            // latest bind.
            rootView.setTag(item);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the adapter, reachable only weakly, and its listener may be null; then
                    // the tap is ignored.
                    if (adapterRef.get() != null && adapterRef.get().listener != null) {
                        SystemNotificationApi.ObjectBean source = (SystemNotificationApi.ObjectBean) v.getTag();
                        adapterRef.get().listener.onItemClick(source);
                    }
                }
            });
        }
    }

    /**
     * Null until setListener is called.
     */
    private OnNotificationClickListener listener;

    public void setListener(OnNotificationClickListener listener) {
        this.listener = listener;
    }
}
