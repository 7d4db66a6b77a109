/*
 * Shows a ranked hot list in a RecyclerView. The adapter keeps its own list of beans, inflates a
 * home_hot_item row per holder and hands each bean and its position to the holder. The holder
 * fills in the text, loads the avatar with Glide and shows either a rank image or a rank number.
 * Row clicks are passed back through the adapter's OnItemClickListener, which holders reach
 * through a weak reference. Of the list-changing methods, only addItems and removeItem notify the
 * RecyclerView.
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
import com.cyrorel.news.bean.HotList;
import com.cyrorel.news.util.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends RecyclerView.Adapter {
    private final static String TAG = "HotAdapter";
    /**
     * This list is the adapter's own: setItems and addItems copy the caller's elements into it, so
     * later changes to the caller's list do not show here.
     */
    private List<HotList.HotListBean> items = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;
    public HotAdapter(Context context) {
        this.context=context;

    }

    public static class HotViewHolder extends RecyclerView.ViewHolder {
        /**
         * Held weakly so a holder does not keep the adapter alive; the click handler checks get()
         * for null before using it.
         */
        private WeakReference<HotAdapter> adapterRef = null;
        private TextView numView;
        private TextView titleView;
        private CircleImageView avatarView;
        private TextView authorView;
        private TextView commentView;
        private TextView viewCountView;
        private ImageView rankImageView;

        public HotViewHolder(View itemView, HotAdapter adapter) {
            super(itemView);
            this.adapterRef = new WeakReference<HotAdapter>(adapter);

            numView = (TextView) itemView.findViewById(R.id.tv_num);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            authorView = (TextView) itemView.findViewById(R.id.tv_author);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            viewCountView = (TextView) itemView.findViewById(R.id.tv_view_count);
            rankImageView = (ImageView) this.findView(R.id.iv_num);
        }

        private View findView(int resId) {
            return this.itemView.findViewById(resId);
        }

        /**
         * The position only picks the rank badge: the first three rows get images and the rest get
         * a number.
         */
        public void bind(Context context, HotList.HotListBean objectBean, final int position) {
            titleView.setText(objectBean.getTitle());
            authorView.setText(objectBean.getNickName());
            viewCountView.setText(objectBean.getViewCount());
            // Concatenating with "" gives a String, so the text overload of setText is used
            // whatever type the count has.
            commentView.setText(objectBean.getMsgCount() + "");
            String userImg = objectBean.getUserImg();
            Glide.with(context).load(userImg).into(avatarView);
            // The bean is stored as the view tag so the click handler reads the bean the row shows
            // at click time.
            this.itemView.setTag(objectBean);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterRef.get() != null) {
                        if (adapterRef.get().listener != null) {
                            HotList.HotListBean tag = (HotList.HotListBean) view.getTag();
                            adapterRef.get().listener.onBeanClick(tag);
                        }
                    }
                }
            });

            // Stays empty for the top three rows, so the hidden numView keeps no number left over
            // from a recycled row.
            String numStr = "";
            // Every branch sets both visibilities because holders are recycled; a holder that
            // showed rank 5 and is rebound at position 0 must hide its number view again.
            if (position == 0) {
                rankImageView.setImageResource(R.drawable.ic_hot_rank_1);
                rankImageView.setVisibility(View.VISIBLE);
                numView.setVisibility(View.GONE);
            } else if (position == 1) {
                rankImageView.setImageResource(R.drawable.ic_hot_rank_2);
                rankImageView.setVisibility(View.VISIBLE);
                numView.setVisibility(View.GONE);
            } else if (position == 2) {
                rankImageView.setImageResource(R.drawable.ic_hot_rank_3);
                rankImageView.setVisibility(View.VISIBLE);
                numView.setVisibility(View.GONE);
            } else {
                rankImageView.setVisibility(View.GONE);
                numView.setVisibility(View.VISIBLE);
                // Ranks are one-based, so position 3 shows "4".
                numStr = String.valueOf(position + 1);
                numView.setBackgroundResource(R.drawable.hot_top_num_bg_new);
            }
            numView.setText(numStr);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only HotViewHolder instances.
        this.bindHolder((HotViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateHolder(parent,viewType);
    }

    public HotViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still applies the row layout's params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hot_item, parent, false);
        HotViewHolder holder=new HotViewHolder(v,this);
        return holder;
    }

    public void bindHolder(HotViewHolder holder, final int position) {
        LogUtil.log(TAG,"onBindViewHolder"+position);
        HotList.HotListBean objectBean = items.get(position);
        holder.bind(context,objectBean,position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPositionClick(position);
            }
        });
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        if (position != items.size()) { // 如果移除的是最后一个，忽略
            // Rows after the removed one are rebound so their ranks move up. For example, with 5
            // items, removing position 1 leaves 4 and rebinds positions 1 to 3 (count 4 - 1 = 3).
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh the view after using it.
     */
    public void setItems(List<HotList.HotListBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItems(List<HotList.HotListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not notify on its own; HotFragment follows it with addItems, whose notifyDataSetChanged
     * redraws the list.
     */
    public void clear() {
        this.items.clear();
    }

    /**
     * The ids stay in display order, so an index into this list matches an adapter position;
     * HotFragment passes both together to HotNewsActivity.
     */
    public ArrayList<String> getIds() {
        ArrayList<String> ids = new ArrayList<>(items.size());
        for (HotList.HotListBean item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * onPositionClick gets the row index and onBeanClick gets the row's bean.
     */
    public interface OnItemClickListener {
        void onPositionClick(int position);

        void onBeanClick(HotList.HotListBean bean);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
