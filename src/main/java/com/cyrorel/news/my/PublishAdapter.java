/*
 * Shows the user's published items in rows that all use one layout. onBindViewHolder fills the
 * text views straight from the bean after calling the holder's bind, and then sets the row click
 * listener that passes the bean to ItemListener.onItemSelected. The adapter owns its item list:
 * setItems and clearItems change it without notifying, while appendItems and removeAt notify.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.MyBrokesApi;
import com.cyrorel.news.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.PublishViewHolder> {

    private static final String TAG = "MyFollowAdapter" ;
    /**
     * Owned list behind every row; setItems and clearItems change it in place.
     */
    private List<MyBrokesApi.ObjectBean> items = new ArrayList<>();
    private Context context ;

    public PublishAdapter(Context context) {
        this.context = context ;
    }
    @Override
    public PublishViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_publish_list_item, viewGroup, false);
        return new PublishViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final PublishViewHolder holder, final int position) {
        LogUtil.log(TAG, "onBindViewHolder" + position);
        final MyBrokesApi.ObjectBean bean = items.get(position);
        // bind runs first, so the row click listener set below replaces the empty one bind
        // installs on the same view.
        holder.bind(context, bean);
        holder.contentView.setText(bean.getContent());
        // The frame content is prefixed to the title; a null from either getter shows as the text
        // "null".
        holder.titleView.setText(bean.getFrameContent()+bean.getTitle());
        // Appending "" turns each count into a String, so setText shows it as text and never reads
        // an int as a resource id.
        holder.followNumView.setText(bean.getChildBrokeCount()+ "");
        holder.watchNumView.setText(bean.getViewCount()+ "");
        holder.publisherView.setText(bean.getNickName());
        holder.hostNewsView.setText(bean.getTaskTitle());

        // Captures the bean from this bind, and ignores taps while no listener is set.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemSelected(bean);
                }
            }
        });
    }


    /**
     * position must be within 0..size-1, or List.remove throws. For example, with 5 items,
     * removing position 1 leaves 4, so notifyItemRangeChanged gets (1, 3). When the last row is
     * removed, size equals position and it is skipped.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        if (items.size() != position) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MyBrokesApi.ObjectBean getItem(int index) {
        return items.get(index);
    }

    /**
     * This replaces the contents but does not call notifyDataSetChanged, unlike appendItems. A null data throws.
     */
    public void setItems(List<MyBrokesApi.ObjectBean> data) {
        items.clear();
        items.addAll(data);
    }

    /**
     * Adds to the end and redraws all rows through notifyDataSetChanged.
     */
    public void appendItems(List<MyBrokesApi.ObjectBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearItems() {
        items.clear();

    }
    private ItemListener listener;

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }


    /**
     * onItemSelected is the only method this adapter calls on the listener.
     */
    public interface ItemListener {

        void onItemSelected(MyBrokesApi.ObjectBean bean);

        void onItemPosition(int position);

    }


    public static class PublishViewHolder extends RecyclerView.ViewHolder {
        private WeakReference<PublishAdapter> parentRef = null;

        TextView titleView ,contentView,followNumView,watchNumView,publisherView,hostNewsView ;
        private View rootView;
        /**
         * Looks up each text view once per holder, so binds reuse the found views.
         */
        public PublishViewHolder(View itemView,PublishAdapter parent) {
            super(itemView);
            this.rootView = itemView;
            this.parentRef = new WeakReference<>(parent);
            titleView = (TextView) findView(R.id.title);
            contentView = (TextView) findView(R.id.content);
            publisherView = (TextView) findView(R.id.publishor);
            followNumView = (TextView) findView(R.id.follow_num);
            watchNumView = (TextView) findView(R.id.watch_num);
            hostNewsView = (TextView) findView(R.id.host_news);
        }
        private View findView(int id) {
            return rootView.findViewById(id);
        }

        public void bind(Context context, final MyBrokesApi.ObjectBean data) {
            // Tags the row with its bean; the click listener set here is replaced by the one
            // onBindViewHolder sets right after this call.
            rootView.setTag(data);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }
}
