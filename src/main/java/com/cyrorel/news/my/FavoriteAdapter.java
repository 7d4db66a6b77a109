/*
 * Shows a list of favorited news items in a RecyclerView, picking a row layout from how many
 * picture URLs each item carries. getItemViewType and the holder's bind both call countPictures,
 * so the layout chosen when a row is created matches the images loaded when it is bound. The
 * adapter owns its item list: setItems and clearItems change it without notifying, while
 * appendItems and removeAt notify. Taps reach a FavoriteListener, where a row tap passes the bean
 * stored in the row's tag and a delete tap passes the bound position.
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
import com.cyrorel.news.bean.MyCollectionQueryApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
    private static final String TAG = "MyFavoriteAdapter" ;
    private static final int TYPE_NO_PIC = 0;
    private static final int TYPE_BIG_PIC = 4;
    private static final int TYPE_1_PIC = 1;
    private static final int TYPE_3_PIC = 3;
    /**
     * Owned list behind every row; setItems and clearItems change it in place, so the adapter
     * keeps one list instance.
     */
    private List<MyCollectionQueryApi.ObjectBean> items = new ArrayList<>();
    /**
     * Used for the Glide loads in bind, passed to each holder there.
     */
    private Context context ;

    public FavoriteAdapter(Context context) {
        this.context = context ;
    }
    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the value getItemViewType returned for this position, so an item with three
        // or more picture URLs gets the three-picture layout, one or two gets the one-picture
        // layout, and none falls to the no-picture layout in the final else.
        View view = null ;
        if(viewType == TYPE_1_PIC){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_favorite_item_1_pic, viewGroup, false);
        }else if(viewType == TYPE_3_PIC){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_favorite_item_3_pic, viewGroup, false);
        }else if(viewType == TYPE_BIG_PIC){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.home_news_item_big_pic, viewGroup, false);

        }else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_favorite_item_no_pic, viewGroup, false);
        }
        return new FavoriteViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, final int position) {
        LogUtil.log(TAG, "onBindViewHolder" + position);
        final MyCollectionQueryApi.ObjectBean bean = items.get(position);
        holder.bind(context, bean);
        // The listener captures the position given at bind time, so it reports where the row sat
        // at its last bind; with no listener set the tap does nothing.
        holder.deleteFavoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemPosition(position);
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
            // Rebinding the rows after the removed one refreshes the positions their delete
            // listeners captured in onBindViewHolder.
            notifyItemRangeChanged(position, items.size() - position);
        }
    }
    public MyCollectionQueryApi.ObjectBean getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Passing null for the list only counts URLs without collecting them.
        return countPictures(items.get(position),null);
    }

    /**
     * Counts non-null HD picture URLs, stopping at three, and maps the count to a view type,
     * appending each counted URL to pics when pics is non-null. For URLs [a, null, b, c, d] the
     * loop counts a, b, c, breaks, and returns TYPE_3_PIC with pics [a, b, c]; for [a, b] it
     * returns TYPE_1_PIC; a null or empty list returns TYPE_NO_PIC.
     */
    private static int countPictures(MyCollectionQueryApi.ObjectBean item, List<String> pics) {
        List<MyCollectionQueryApi.ObjectBean.SystemFilesListBean> imgs = item.getSystemFilesList() ;
        int count = 0;
        if(imgs != null && imgs.size() >0){
            for(MyCollectionQueryApi.ObjectBean.SystemFilesListBean img : imgs){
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
        if(count < 3){
            return TYPE_1_PIC ;
        }else{
            return TYPE_3_PIC ;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so shown rows refresh only after a
     * later notify call; a null data throws from addAll.
     */
    public void setItems(List<MyCollectionQueryApi.ObjectBean> data) {
        items.clear();
        items.addAll(data);
    }

    /**
     * Adds to the end and redraws all rows through notifyDataSetChanged.
     */
    public void appendItems(List<MyCollectionQueryApi.ObjectBean> data) {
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
     * onItemSelected receives the tapped row's bean, and onItemPosition the position of a delete
     * tap.
     */
    public interface FavoriteListener {
        void onItemSelected(MyCollectionQueryApi.ObjectBean bean);
        void onItemPosition(int position);

    }
    private FavoriteListener listener;

    public void setItemListener(FavoriteListener listener) {
        this.listener = listener;
    }

    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView1 = null ,pictureView2= null,pictureView3= null ;
        private WeakReference<FavoriteAdapter> parentRef = null;
        private View rootView;
        TextView titleView,contentView,timeView,authorView ,viewCountView ,deleteFavoriteView;
        ImageView deleteIcon ;
        /**
         * Looks up each child once per holder; findView returns null for ids the inflated layout
         * lacks, so the picture fields are assigned only when present and stay null in the
         * no-picture layout.
         */
        public FavoriteViewHolder(View itemView,FavoriteAdapter parent) {
            super(itemView);
            this.parentRef = new WeakReference<>(parent);
            this.rootView = itemView;

            titleView = (TextView) findView(R.id.title);
            contentView = (TextView) findView(R.id.content);
            authorView = (TextView) findView(R.id.author);
            timeView = (TextView) findView(R.id.time);
            viewCountView = (TextView) findView(R.id.viewCount);
            deleteIcon = (ImageView) findView(R.id.iv_delete);
            // The icon is hidden; delete taps are wired to deleteFavoriteView in onBindViewHolder.
            deleteIcon.setVisibility(View.GONE);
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
            deleteFavoriteView = (TextView) findView(R.id.tv_delete_favorite);

        }
        private View findView(int id) {
            return rootView.findViewById(id);
        }
        public void bind(Context context, MyCollectionQueryApi.ObjectBean data) {
            titleView.setText(data.getTitle());
            // A null content leaves the view's current text unchanged.
            if(data.getContent() != null){
                contentView.setText(data.getContent());
            }
            String timeDate;
            timeDate = TimeUtils.timeAgo(data.getCreateTime());
            timeView.setText(timeDate);
            authorView.setText(data.getNickName());
            // The view count is formatted into the view_count string resource.
            String viewCount = rootView.getResources().getString(R.string.view_count,data.getViewCount());
            viewCountView.setText(viewCount);
            // Collects up to three URLs from the same scan that chose the layout, so the indexes
            // read below exist for each type: one for TYPE_1_PIC and three for TYPE_3_PIC.
            List<String> pics = new ArrayList<>(3);
             int type = FavoriteAdapter.countPictures(data,pics);
            if(type == TYPE_1_PIC){
                Glide.with(context).load(pics.get(0)).error(R.drawable.nim_default_img).into(pictureView1);
            }else if(type == TYPE_3_PIC){
                Glide.with(context).load(pics.get(0)).error(R.drawable.nim_default_img).centerCrop().into(pictureView1);
                Glide.with(context).load(pics.get(1)).error(R.drawable.nim_default_img).centerCrop().into(pictureView2);
                Glide.with(context).load(pics.get(2)).error(R.drawable.nim_default_img).centerCrop().into(pictureView3);
            }else if(type == TYPE_BIG_PIC){
                String picture =  data.getSystemFilesList().get(0).getHdPictureUrl() ;
                Glide.with(context).load(picture).error(R.drawable.nim_default_img).into(pictureView1);

            }
            // The tag lets the click handler read the bean from the most recent bind rather than
            // one captured when the holder was created.
            rootView.setTag(data);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter is reached through a weak reference; if it has been collected or
                    // has no listener, the tap is ignored.
                    if (parentRef.get() != null && parentRef.get().listener != null) {
                        MyCollectionQueryApi.ObjectBean bean = (MyCollectionQueryApi.ObjectBean) v.getTag();
                        parentRef.get().listener.onItemSelected(bean);
                    }
                }
            });

        }

    }
}
