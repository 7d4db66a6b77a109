/*
 * Adapter for the horizontal star-rank strip, holding the star beans in rank order and binding
 * each one's nickname and circle-cropped avatar, loaded by Glide with a default-avatar fallback.
 * The first three positions get rank badges 1 to 3, and later positions hide the badge. Clicks are
 * routed through each holder's weak reference back to the adapter's current listener, so a
 * listener set after binding still receives them. The bean bound to a row is stored as its view's
 * tag and handed to the listener.
 */
package com.cyrorel.news.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.StarRankListApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.widget.CircleCropTransformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StarListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "StarListAdapter";
    private Context context;
    /**
     * Owned by the adapter: callers' lists are copied in by addAll, not kept.
     */
    private List<StarRankListApi.ObjectBean> items;

    public StarListAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public StarViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_news_star_item, parent, false);

        return new StarViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LogUtil.log(TAG, "onBindViewHolder" + position);
        StarRankListApi.ObjectBean bean = items.get(position);
        StarViewHolder starHolder = (StarViewHolder) holder;
        starHolder.bind(context, bean);
        // Every branch sets the badge's visibility, because a recycled holder may still show the
        // badge from an earlier position; without the GONE branch, a fourth-place row could keep a
        // first-place badge.
        if (position == 0) {
            starHolder.rankIconView.setVisibility(View.VISIBLE);
            starHolder.rankIconView.setImageResource(R.drawable.ic_rank_1);
        } else if (position == 1) {
            starHolder.rankIconView.setVisibility(View.VISIBLE);
            starHolder.rankIconView.setImageResource(R.drawable.ic_rank_2);
        } else if (position == 2) {
            starHolder.rankIconView.setVisibility(View.VISIBLE);
            starHolder.rankIconView.setImageResource(R.drawable.ic_rank_3);
        } else {
            starHolder.rankIconView.setVisibility(View.GONE);
        }
    }

    /**
     * After a removal, the rows below shift up and their badges depend on position, so they are
     * rebound. For example, removing position 1 from 5 items leaves 4 and rebinds 3 rows starting
     * at 1. When the last item is removed, no rows follow and the range call is skipped.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents without notifying, so the caller must refresh the view itself.
     */
    public void setItems(List<StarRankListApi.ObjectBean> beans) {
        items.clear();
        items.addAll(beans);
    }

    public void appendItems(List<StarRankListApi.ObjectBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; the fragment relies on the appendItems call that follows
     * to redraw.
     */
    public void clear() {
        items.clear();
    }

    public static class StarViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView = null;//头像
        TextView nickNameView = null;//昵称
        ImageView rankIconView;

        /**
         * A weak reference keeps the holder from holding the adapter in memory; a click after the
         * adapter is gone, or with no listener set, does nothing.
         */
        private WeakReference<StarListAdapter> adapterRef = null;

        private View itemView;

        public StarViewHolder(View itemView,
                              StarListAdapter adapter) {
            super(itemView);

            adapterRef = new WeakReference<>(adapter);
            this.itemView = itemView;
            avatarView = (ImageView) findView(R.id.avatar);
            nickNameView = (TextView) findView(R.id.nick_name);
            rankIconView = (ImageView) findView(R.id.iv_rank_num);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }

        public void bind(Context context, StarRankListApi.ObjectBean bean) {
            nickNameView.setText(bean.getNickName());
            Glide.with(context)
                    .load(bean.getUserImg())
                    .transform(new CircleCropTransformation(context))
                    .error(R.drawable.default_avatar)
                    .into(avatarView);

            // The tag is reset on every bind, so a click reports the bean currently shown in this
            // recycled row, not the one it first displayed.
            itemView.setTag(bean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterRef.get() == null) {
                        return;
                    }

                    if (adapterRef.get().clickListener == null) {
                        return;
                    }

                    StarRankListApi.ObjectBean itemBean = (StarRankListApi.ObjectBean) v.getTag();
                    adapterRef.get().clickListener.onStarClick(itemBean);
                }
            });
        }
    }

    public interface OnStarClickListener {
        void onStarClick(StarRankListApi.ObjectBean listBean);
    }

    private OnStarClickListener clickListener;

    public void setOnStarClickListener(OnStarClickListener listener) {
        this.clickListener = listener;
    }
}
