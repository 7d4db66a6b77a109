/*
 * Lists news items with vote controls, choosing each row's layout from whether the item has any
 * picture URL. countPictures returns only TYPE_NO_PIC or TYPE_BIG_PIC, so a row shows either the
 * content text or the first picture URL, and the same scan both picks the layout and supplies the
 * URL in bind. bind also toggles four vote views from the item's vote flags. Taps on the row and
 * on each vote view go to an ItemActionListener with the holder and the bound position.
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
import com.cyrorel.news.bean.FashionAllApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {

    private static final int TYPE_NO_PIC = 0;
    private static final int TYPE_BIG_PIC = 4;
    private static final int TYPE_1_PIC = 1;
    private static final int TYPE_3_PIC = 3;
    private static final String TAG = "NewsListAdapter" ;
    /**
     * Owned list behind every row; setItems and clearItems change it in place.
     */
    private List<FashionAllApi.ObjectBean> items = new ArrayList<>();
    /**
     * Used for the Glide loads in bind.
     */
    private Context context ;

    public NewsListAdapter(Context context) {
        this.context = context ;
    }
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the value getItemViewType returned for this position; TYPE_NO_PIC falls to
        // the no-picture layout in the final else.
        View view = null ;
        if(viewType == TYPE_1_PIC){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.home_news_item_1_pic, viewGroup, false);
        }else if(viewType == TYPE_3_PIC){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.home_news_item_3_pic, viewGroup, false);
        }else if(viewType == TYPE_BIG_PIC){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_fan_item_big_pic, viewGroup, false);

        }else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_side_item_no_pic, viewGroup, false);
        }
        return new NewsViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // Fills the row, then wires five click listeners; every one checks the listener for null
        // at tap time.
        LogUtil.log(TAG, "onBindViewHolder" + position);
        final FashionAllApi.ObjectBean bean = items.get(position);
        holder.bind(context, bean);

        // Each tap area maps to its own callback: the row goes to onItemClick, voteButton to
        // onVoteClick, voteViewedView to onVoteViewClick, voteBonusView to onVoteBonusClick, and
        // voteMoreBonusView to onVoteMoreBonusClick. All of them pass the position given at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    listener.onItemClick(holder,position);
                }
            }
        });
        holder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    listener.onVoteClick(holder,position);
                }
            }
        });
        holder.voteViewedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    listener.onVoteViewClick(holder,position);
                }
            }
        });
        holder.voteBonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    listener.onVoteBonusClick(holder,position);
                }
            }
        });
        holder.voteMoreBonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    listener.onVoteMoreBonusClick(holder,position);
                }
            }
        });
    }


    /**
     * position must be within 0..size-1. For example, 5 items with position 1 removed gives
     * notifyItemRangeChanged(1, 3). Removing the last row skips it.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        if (items.size() != position) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Passing null for the list only counts URLs without collecting them.
        return countPictures(items.get(position),null);
    }

    /**
     * Counts up to three non-null HD URLs, appending each to pics when pics is non-null, and
     * returns TYPE_NO_PIC for a count of zero and TYPE_BIG_PIC for any other count. URLs [null, a,
     * b] give count 2, pics [a, b] and TYPE_BIG_PIC; a null or empty list gives TYPE_NO_PIC.
     */
    private static int countPictures(FashionAllApi.ObjectBean item, List<String> pics) {
        List<FashionAllApi.ObjectBean.SystemFilesListBean> imgs = item.getSystemFilesList() ;
        int count = 0;
        if(imgs != null && imgs.size() >0){
            for(FashionAllApi.ObjectBean.SystemFilesListBean img : imgs){
                if(img.getHdPictureUrl() != null){
                    count ++ ;
                    if(pics != null){
                        pics.add(img.getHdPictureUrl());
                    }
                    if(count >= 3) {
                        break;
                    }
                }
            }
        }
        if(count == 0 ){
            return TYPE_NO_PIC ;
        }
        return TYPE_BIG_PIC ;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so shown rows refresh only after a
     * later notify call; a null data throws from addAll.
     */
    public void setItems(List<FashionAllApi.ObjectBean> data) {
        items.clear();
        items.addAll(data);
    }

    /**
     * Adds to the end and redraws all rows through notifyDataSetChanged.
     */
    public void appendItems(List<FashionAllApi.ObjectBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0..size-1.
     */
    public FashionAllApi.ObjectBean getItem(int index) {
        return items.get(index);
    }
    /**
     * Receives the five tap callbacks wired in onBindViewHolder; while it is null, taps are
     * ignored.
     */
    private ItemActionListener listener;

    public void setItemListener(ItemActionListener listener) {
        this.listener = listener;
    }


    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView1 = null ,pictureView2= null,pictureView3= null ;
        private WeakReference<NewsListAdapter> parentRef = null;

        TextView titleView,timeView,contentView ,voteViewedView,voteButton,voteBonusView,voteMoreBonusView,rightView;
        private View rootView;
        /**
         * Looks up each child once per holder; findView returns null for ids the inflated layout
         * lacks, so the picture fields stay null where the layout has no such image.
         */
        public NewsViewHolder(View itemView,NewsListAdapter parent) {
            super(itemView);
            this.parentRef = new WeakReference<>(parent);
            this.rootView = itemView;

            titleView = (TextView) findView(R.id.title);
            timeView = (TextView) findView(R.id.time);
            contentView = (TextView) findView(R.id.content);
            voteViewedView = (TextView) findView(R.id.tv_vote_view);
            voteButton = (TextView) findView(R.id.tv_vote);
            voteBonusView = (TextView) findView(R.id.tv_vote_bonus);
            voteMoreBonusView = (TextView) findView(R.id.tv_vote_more_bonus);
            View pic1 = findView(R.id.picture_1);
            if(pic1!= null){
                pictureView1 = (ImageView) pic1;
            }
            View pic2 = findView(R.id.picture_2);
            if(pic2!= null){
                pictureView2 = (ImageView) pic2;
            }
            View pic3 = findView(R.id.picture_3);
            if(pic3!= null){
                pictureView3 = (ImageView) pic3;
            }
            // The right-side text is hidden whenever the layout contains it.
            rightView = (TextView) findView(R.id.tv_right);
            if (rightView != null) {
                rightView.setVisibility(View.GONE);
            }

        }
        private View findView(int id) {
            return rootView.findViewById(id);
        }
        public void bind(Context context, final FashionAllApi.ObjectBean data) {
            titleView.setText(data.getTitle());

            String timeDate;

            timeDate = TimeUtils.timeAgo(data.getCreateTime());
            timeView.setText(timeDate);
            // Collects up to three URLs from the same scan that chose this row's layout.
            List<String> pics = new ArrayList<>(3);
            int type = NewsListAdapter.countPictures(data,pics);
            if(type == TYPE_1_PIC){
                Glide.with(context).load(pics.get(0)).error(R.drawable.nim_default_img).into(pictureView1);
            }else if(type == TYPE_3_PIC){
                Glide.with(context).load(pics.get(0)).error(R.drawable.nim_default_img).centerCrop().into(pictureView1);
                Glide.with(context).load(pics.get(1)).error(R.drawable.nim_default_img).centerCrop().into(pictureView2);
                Glide.with(context).load(pics.get(2)).error(R.drawable.nim_default_img).centerCrop().into(pictureView3);
            }else if(type == TYPE_BIG_PIC){
                // pics holds non-null URLs only, so its first entry can differ from the file
                // list's first entry; for [null, a] it is a.
                String picture =  pics.get(0) ;
                Glide.with(context).load(picture).error(R.drawable.nim_default_img).into(pictureView1);
            }else if(type == TYPE_NO_PIC) {
                // Content text is set only for the no-picture layout.
                contentView.setText(data.getContent());
            }

            // Each branch sets all four vote views, so a recycled row never keeps the previous
            // item's state. An existVote of "Y" shows the viewed marker in place of the vote
            // button; then an existVoteAward of "Y" shows the more-bonus view, otherwise the plain
            // bonus view. Any other existVote value, null included, shows only the vote button.
            if("Y".equals(data.getExistVote())){//参与过投票
                voteViewedView.setVisibility(View.VISIBLE);
                voteButton.setVisibility(View.GONE);
                if("Y".equals(data.getExistVoteAward())){//是否有多赠送
                    voteBonusView.setVisibility(View.GONE);
                    voteMoreBonusView.setVisibility(View.VISIBLE);
                }else {
                    voteBonusView.setVisibility(View.VISIBLE);
                    voteMoreBonusView.setVisibility(View.GONE);
                }
            }else {
                voteViewedView.setVisibility(View.GONE);
                voteButton.setVisibility(View.VISIBLE);
                voteBonusView.setVisibility(View.GONE);
                voteMoreBonusView.setVisibility(View.GONE);
            }

        }

    }
}
