/*
 * Shows news items in a RecyclerView and picks one of four row layouts for each item from its code
 * and how many pictures it has. resolveViewType counts up to three non-null HD picture URLs.
 * getItemViewType calls it only for the type, and bind calls it again to collect the URLs, so the
 * layout that was inflated and the pictures that get loaded agree. After binding, onBindViewHolder
 * attaches a delete icon, which opens a "not interested" popup, and a row tap that passes the
 * position to ItemActionListener. Choosing the popup reports the item to DislikeListener and then
 * removes its row.
 */
package com.cyrorel.news.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.SelectOthersNewsApi;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 新闻列表的adapter
 *
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {

    private static final String TAG = "NewsListAdapter";

    /**
     * View type codes shared by resolveViewType, onCreateViewHolder and bind. Any value other than 1, 3 or 4
     * inflates the no-picture layout.
     */
    private static final int TYPE_ONE_PIC = 1;

    private static final int TYPE_THREE_PIC = 3;

    /**
     * Returned when an item has no picture with a non-null HD URL; onCreateViewHolder reaches it
     * through its final else branch.
     */
    private static final int TYPE_NO_PIC = 0;

    private static final int TYPE_BIG_PIC = 4;


    /**
     * Owned by the adapter: setItems and addItems add the caller's elements into this list and
     * never keep the caller's list object itself.
     */
    private List<SelectOthersNewsApi.ObjectBean> items
            = new ArrayList<>();

    /**
     * Used by bind to start Glide loads and by showDislikePopup to build the popup's TextView.
     */
    private Context context;

    /**
     * Set through setItemActionListener; the row click handler from onBindViewHolder calls its
     * onPositionClick.
     */
    private ItemActionListener itemActionListener;

    /**
     * May be left unset; the popup's click handler checks it for null before calling it.
     */
    private DislikeListener dislikeListener;

    /**
     * Receives row taps. Because onBindViewHolder replaces the rootView listener after bind, only
     * onPositionClick fires in the flow shown here.
     */
    public interface ItemActionListener {

        void onItemClick(SelectOthersNewsApi.ObjectBean objectBean);

        void onPositionClick(int position);
    }

    public interface DislikeListener {

        void onDislike(SelectOthersNewsApi.ObjectBean objectBean);
    }


    public NewsListAdapter(Context context) {

        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // viewType comes from getItemViewType, so it is always one of the values resolveViewType
        // returns.
        if (viewType == TYPE_ONE_PIC) {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_news_item_1_pic, parent, false);
        } else if (viewType == TYPE_THREE_PIC) {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_news_item_3_pic, parent, false);
        } else if (viewType == TYPE_BIG_PIC) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_news_item_big_pic, parent, false);
        } else {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_news_item_no_pic, parent, false);
        }

        // The holder gets the adapter so its click handler can reach itemActionListener through a
        // weak reference.
        return new NewsViewHolder(itemView, this);
    }

    /**
     * 解析 adapter 中item的类型
     * @param item newsInfo
     * @param pictureUrls out
     * @return adapter中item的类型
     */
    private static int resolveViewType(SelectOthersNewsApi.ObjectBean item, List<String> pictureUrls) {

        // Counts only entries whose HD URL is non-null; entries with a null URL are skipped and do
        // not count toward the limit of three.
        int pictureCount = 0;
        List<SelectOthersNewsApi.ObjectBean.SystemFilesListBean> systemFilesList = item.getSystemFilesList();
        if (systemFilesList != null && systemFilesList.size()>0) {
            for (SelectOthersNewsApi.ObjectBean.SystemFilesListBean pictureModel : systemFilesList) {
                if (pictureModel.getHdPictureUrl() != null) {

                    pictureCount++;
                    // Null when the caller only needs the type (getItemViewType), so no URLs are
                    // collected then.
                    if (pictureUrls != null) {
                        pictureUrls.add(pictureModel.getHdPictureUrl());
                    }

                    // Stopping at three keeps pictureUrls at most three long, which is what the
                    // three-picture branch of bind reads.
                    if (pictureCount >= 3) {
                        break;
                    }
                }
            }

        }

        // The big-picture check comes first, so an item with code "0000002" and three pictures
        // still gets TYPE_BIG_PIC. For another code: 0 pictures gives TYPE_NO_PIC, 1 or 2 give
        // TYPE_ONE_PIC (only the first is shown), and 3 give TYPE_THREE_PIC.
        if (item.getCode().equals("0000002") && pictureCount > 0) {
            return TYPE_BIG_PIC;

        } else if (pictureCount == 0) {

            return TYPE_NO_PIC;
        } else if (pictureCount < 3) {
            return TYPE_ONE_PIC;
        } else {

            return TYPE_THREE_PIC;
        }
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        LogUtil.d(TAG, "onBindViewHolder" + position);
        // position indexes items directly, so the list must not change between getItemCount and
        // binding without a notify call.
        SelectOthersNewsApi.ObjectBean item = items.get(position);
        holder.bind(context, item);

        // The item is stored on the view so the click handler reads it back from the tapped view.
        holder.deleteView.setTag(item);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectOthersNewsApi.ObjectBean taggedItem = (SelectOthersNewsApi.ObjectBean) view.getTag();
                // position is the value captured when this row was bound; removeItem rebinds later
                // rows so their captured positions move down.
                showDislikePopup(view, position, taggedItem);
            }
        });

        // This is set after bind, so it replaces the listener bind puts on rootView. A tap on the
        // row reaches onPositionClick with this position, not onItemClick.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemActionListener.onPositionClick(position);
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Passing null makes resolveViewType compute only the type and collect no URLs.
        return resolveViewType(items.get(position), null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents in place; unlike addItems, this method makes no notify call.
     */
    public void setItems(List<SelectOthersNewsApi.ObjectBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Appends after the current items and redraws every row with notifyDataSetChanged.
     */
    public void addItems(List<SelectOthersNewsApi.ObjectBean> moreItems) {
        this.items.addAll(moreItems);
        notifyDataSetChanged();
    }

    /**
     * Makes no notify call; in showNews it is always followed by addItems, which notifies.
     */
    public void clear() {

        this.items.clear();
    }

    public ArrayList<String> getNewsIds() {
        // Ids keep adapter order, so index i matches position i, which onPositionClick passes along with
        // this list.
        ArrayList<String> ids = new ArrayList<>(items.size());
        // Builds a new list each call, so later adapter changes do not alter a list already handed
        // out.
        for (SelectOthersNewsApi.ObjectBean item : items) {
            ids.add(item.getId());
        }

        return ids;
    }

    /**
     * viewholder，持有每个item的所有界面元素
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        /**
         * The picture fields stay null when the inflated layout has no view with that id; bind
         * touches only the ones that match the row's type.
         */
        ImageView picture1 = null;

        ImageView picture2 = null;

        ImageView picture3 = null;

        TextView titleView;
        TextView contentView;
        TextView authorView;
        TextView timeView;
        TextView viewCountView;
        ImageView deleteView;


        /**
         * Weak so that a holder does not keep the adapter reachable; the click handler checks
         * get() for null before using it.
         */
        private WeakReference<NewsListAdapter> adapterRef = null;

        private View rootView;

        /**
         * Looks every view up once here so bind does no findViewById calls when a row is recycled.
         */
        public NewsViewHolder(View view, NewsListAdapter adapter) {
            super(view);
            this.adapterRef = new WeakReference<>(adapter);
            rootView = view;
            titleView = (TextView) findView(R.id.title);
            contentView = (TextView) findView(R.id.content);
            authorView = (TextView) findView(R.id.author);
            timeView = (TextView) findView(R.id.time);
            viewCountView = (TextView) findView(R.id.viewCount);
            deleteView = (ImageView) findView(R.id.iv_delete);

            View view1 = findView(R.id.picture_1);
            if (view1 != null) {
                picture1 = (ImageView) view1;
            }

            View view2 = findView(R.id.picture_2);
            if (view2 != null) {
                picture2 = (ImageView) view2;
            }

            View view3 = findView(R.id.picture_3);
            if (view3 != null) {
                picture3 = (ImageView) view3;
            }
        }

        private View findView(int id) {
            return rootView.findViewById(id);
        }

        public void bind(Context context, final SelectOthersNewsApi.ObjectBean newsInfo) {

            titleView.setText(newsInfo.getTitle());
            // An empty string replaces missing content so a recycled row does not show the
            // previous item's text.
            if (newsInfo.getContent() != null) {

                contentView.setText(newsInfo.getContent());
            } else {
                contentView.setText("");
            }

            // The creation time is turned into relative text by TimeUtils.timeAgo.
            String timeText = TimeUtils.timeAgo(newsInfo.getCreateTime());
            timeView.setText(timeText);
            authorView.setText(newsInfo.getNickName());

            // Formats the view count into the view_count string resource.
            String countText = rootView.getResources().getString(R.string.view_count, newsInfo.getViewCount());
            viewCountView.setText(countText);

            String pictureUrl;
            // Capacity 3 matches the most URLs resolveViewType adds.
            List<String> pictureUrls = new ArrayList<>(3);
            // Computed again here to get the URLs; because the item is the same, this gives the
            // same type the holder was inflated for.
            int viewType = resolveViewType(newsInfo, pictureUrls);
            if (viewType == TYPE_ONE_PIC) {

                // Hides the summary when the title takes two or more lines, as reported by the
                // title TextView's current layout.
                if (titleView.getLineCount()>=2){
                    contentView.setVisibility(View.GONE);
                }else {
                    contentView.setVisibility(View.VISIBLE);
                }

                pictureUrl = CommonUtils.getThumbnailUrl(pictureUrls.get(0));
                Glide.with(context).load(pictureUrl)
                        .error(R.drawable.nim_default_img)
                        .into(picture1);
            } else if (viewType == TYPE_THREE_PIC) {

                // In this branch pictureUrls holds exactly three URLs, so indexes 0 to 2 exist;
                // each one is center-cropped into its own view.
                pictureUrl = CommonUtils.getThumbnailUrl(pictureUrls.get(0));
                Glide.with(context).load(pictureUrl)
                        .error(R.drawable.nim_default_img)
                        .centerCrop()
                        .into(picture1);

                pictureUrl = CommonUtils.getThumbnailUrl(pictureUrls.get(1));
                Glide.with(context).load(pictureUrl)
                        .error(R.drawable.nim_default_img)
                        .centerCrop()
                        .into(picture2);

                pictureUrl = CommonUtils.getThumbnailUrl(pictureUrls.get(2));
                Glide.with(context).load(pictureUrl)
                        .error(R.drawable.nim_default_img)
                        .centerCrop()
                        .into(picture3);
            } else if (viewType == TYPE_BIG_PIC) {

                // Reads the first entry of the files list directly instead of pictureUrls, uses
                // the large-image URL, and shows the big default image on error.
                pictureUrl = CommonUtils.getLargeImageUrl(newsInfo.getSystemFilesList().get(0).getHdPictureUrl());
                Glide.with(context).load(pictureUrl)
                        .error(R.drawable.default_photo_big)
                        .into(picture1);

            }

            // The tag lets the click handler read the bound item from the view instead of
            // capturing it.
            rootView.setTag(newsInfo);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterRef.get() != null && adapterRef.get().itemActionListener != null) {
                        SelectOthersNewsApi.ObjectBean item = (SelectOthersNewsApi.ObjectBean) view.getTag();
                        adapterRef.get().itemActionListener.onItemClick(item);
                    }
                }
            });
        }
    }

    /**
     * Example: with 5 items, removing index 2 leaves 4. notifyItemRangeChanged(2, 2) then rebinds
     * rows 2 and 3 so their captured positions are updated. Removing the last row skips that call
     * because nothing follows it.
     */
    public void removeItem(int i) {
        items.remove(i);
        notifyItemRemoved(i);
        if (i != items.size()) {
            notifyItemRangeChanged(i, items.size() - i);
        }
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }


    /**
     * Anchors a single-item popup at the tapped delete icon. Tapping the popup dismisses it,
     * reports the item, and removes the row at the given position.
     */
    private void showDislikePopup(View v, final int position, final SelectOthersNewsApi.ObjectBean objectBean) {

        TextView contentView = new TextView(context);
        contentView.setText("我不感兴趣");
        contentView.setTextColor(Color.WHITE);
        contentView.setBackgroundResource(R.drawable.btn_popup_bg_selector);
        // The padding values are in pixels, not dp.
        contentView.setPadding(16, 8, 16, 8);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, together with the background drawable below, lets
        // a touch outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        // Screen coordinates of the delete icon; with NO_GRAVITY the popup's top-left corner is
        // placed at that point.
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the item before removeItem drops it from the list.
                popupWindow.dismiss();
                if (dislikeListener != null) {
                    dislikeListener.onDislike(objectBean);
                }
                removeItem(position);
            }
        });

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
    }
}
