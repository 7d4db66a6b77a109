/*
 * Shows followed users as rows with a circular avatar and a name, all using one layout. The
 * holder's bind loads the avatar and tags the row with its bean, and row taps reach
 * FollowListener.onItemSelected through a weak reference to the adapter. The unfollow text reports
 * the row's current adapter position to onItemPosition, which a caller can pass to removeAt.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.PromotionListApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.widget.CircleCropTransformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {
    private static final String TAG = "MyFollowAdapter" ;
    /**
     * Owned list behind every row; replaceAll and clearAll change it in place.
     */
    private List<PromotionListApi.ObjectBean.UserAttentionBean> items = new ArrayList<>();
    private Context context ;

    public FollowAdapter(Context context) {
        this.context = context ;
    }
    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_follow_list_item, viewGroup, false);
        return new FollowViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final FollowViewHolder holder, final int position) {
        LogUtil.log(TAG, "onBindViewHolder" + position);
        final PromotionListApi.ObjectBean.UserAttentionBean bean = items.get(position);
        holder.bind(context, bean);
        holder.unfollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind, so it stays right after earlier
                // rows are removed; RecyclerView returns NO_POSITION (-1) when the holder's
                // position is not known.
                int position = holder.getAdapterPosition(); // gets item position
               // setItemListener must have been called before an unfollow tap arrives here.
               listener.onItemPosition(position);
            }
        });
    }


    /**
     * position must be within 0..size-1. With 4 items, removing position 3 leaves size 3, equal to
     * position, so only notifyItemRemoved runs; removing position 0 also calls
     * notifyItemRangeChanged(0, 3).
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

    public PromotionListApi.ObjectBean.UserAttentionBean getItem(int index) {
        return items.get(index);
    }

    /**
     * This replaces the contents but does not call notifyDataSetChanged, unlike appendAll. A null data throws.
     */
    public void replaceAll(List<PromotionListApi.ObjectBean.UserAttentionBean> data) {
        items.clear();
        items.addAll(data);
    }

    /**
     * Adds to the end and redraws all rows through notifyDataSetChanged.
     */
    public void appendAll(List<PromotionListApi.ObjectBean.UserAttentionBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearAll() {
        items.clear();

    }
    public interface FollowListener {
        void onItemSelected(PromotionListApi.ObjectBean.UserAttentionBean bean);
        void onItemPosition(int position);

    }

    private FollowListener listener;

    public void setItemListener(FollowListener listener) {
        this.listener = listener;
    }

    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView ;
        TextView nameView,unfollowView;
        private WeakReference<FollowAdapter> parentRef = null;
        private View rootView;
        public FollowViewHolder(View itemView,FollowAdapter parent) {
            super(itemView);
            this.rootView = itemView;
            parentRef = new WeakReference<>(parent);
            avatarView = (ImageView) findView(R.id.avatar);
            nameView = (TextView) findView(R.id.nick_name);
            unfollowView = (TextView) findView(R.id.tvUnFollow);
        }
        private View findView(int id) {
            return rootView.findViewById(id);
        }

        /**
         * The avatar is circle-cropped by CircleCropTransformation, and default_avatar is shown if
         * the load fails.
         */
        public void bind(Context context, PromotionListApi.ObjectBean.UserAttentionBean data) {
            Glide.with(context).load(data.getUSERIMG())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                    .error(R.drawable.default_avatar).into(avatarView);
            nameView.setText(data.getName());

            // The tag lets the click handler read the bean from the most recent bind.
            rootView.setTag(data);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the adapter collected or no listener set, the tap is ignored.
                    if (parentRef.get() != null && parentRef.get().listener != null) {
                        PromotionListApi.ObjectBean.UserAttentionBean bean = (PromotionListApi.ObjectBean.UserAttentionBean) v.getTag();
                        parentRef.get().listener.onItemSelected(bean);
                    }
                }
            });
        }

    }
}
