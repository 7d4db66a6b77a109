/*
 * Adapter for the ranked user list. It keeps its own list of rank entries and binds each to a row
 * with avatar, nickname and a rank label derived from the row position. Row taps are reported
 * through OnItemClickListener. Callers replace or grow the list with clearItems and appendItems,
 * and removeItem rebinds the rows below a removed one so their labels stay in sequence. Each view
 * holder reaches the listener through a weak reference to the adapter.
 */
package com.cyrorel.news.star;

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

public class StarListAdapter extends RecyclerView.Adapter<StarListAdapter.StarListViewHolder> {

    private static final String TAG = "StarListAdapter";
    /**
     * Owned by the adapter; callers' lists are copied in with addAll and never kept.
     */
    private List<StarRankListApi.ObjectBean> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private Context context;

    public StarListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public StarListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.star_list_item, parent, false);
        return new StarListViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(StarListViewHolder holder, int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        StarRankListApi.ObjectBean user = items.get(position);
        holder.bind(context, user);

        final String numText;
        // The label comes from the position, not from the item: positions 0 to 2 show TOP1 to TOP3
        // on the top backgrounds, and later rows show position plus one, e.g. position 4 shows 5.
        if(position == 0){
            numText = "TOP1";
            holder.numView.setBackgroundResource(R.drawable.hot_top1_bg);
        }
        else if(position == 1){
            numText = "TOP2";
            holder.numView.setBackgroundResource(R.drawable.hot_top2_bg);
        }
        else if(position == 2){
            numText = "TOP3";
            holder.numView.setBackgroundResource(R.drawable.hot_top2_bg);
        }
        else{
            numText = String.valueOf(position + 1);
            holder.numView.setBackgroundResource(R.drawable.hot_top_num_bg);
        }
        holder.numView.setText(numText);
    }

    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
        // Later rows move up and their labels depend on position, so they are rebound; e.g.
        // removing position 3 of 10 leaves 9 rows and rebinds the 6 rows from position 3. Removing
        // the last row needs no rebinding.
        if(position != items.size()){
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<StarRankListApi.ObjectBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void appendItems(List<StarRankListApi.ObjectBean> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Only the list changes here. Both activities call appendItems right after this, and
     * appendItems calls notifyDataSetChanged().
     */
    public void clearItems() {
        this.items.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public static class StarListViewHolder extends RecyclerView.ViewHolder{
        private View itemView;
        ImageView avatarView;
        TextView nickNameView;
        TextView numView;

        /**
         * Weak, so the holder does not keep the adapter alive; the click handler checks for null
         * before using it.
         */
        private WeakReference<StarListAdapter> adapterRef = null;

        public StarListViewHolder(View itemView, StarListAdapter adapter) {
            super(itemView);
            this.itemView = itemView;
            this.adapterRef = new WeakReference<StarListAdapter>(adapter);
            avatarView = (ImageView) findItemView(R.id.avatar);
            nickNameView = (TextView) findItemView(R.id.nick_name);
            numView = (TextView) findItemView(R.id.tv_num);
        }

        private View findItemView(int id){
            return itemView.findViewById(id);
        }

        public void bind(Context context, StarRankListApi.ObjectBean user){
            Glide.with(context).load(user.getUserImg()).transform(new CircleCropTransformation(context))
                    .error(R.drawable.default_avatar).into(avatarView);
            nickNameView.setText(user.getNickName());
            // The tag holds the bound item, so a click reports the item the row shows now, even
            // after the row has been rebound.
            itemView.setTag(user);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapterRef.get() != null) {
                        if (adapterRef.get().itemClickListener != null) {
                            StarRankListApi.ObjectBean value = (StarRankListApi.ObjectBean) v.getTag();
                            adapterRef.get().itemClickListener.onItemClick(value);
                        }
                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(StarRankListApi.ObjectBean user);
    }
}
