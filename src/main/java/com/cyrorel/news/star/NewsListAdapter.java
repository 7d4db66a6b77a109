/*
 * Feeds a RecyclerView of news items, choosing one of four row layouts from how many HD picture
 * urls an item carries and from its code. getItemViewType and NewsViewHolder.bind both call
 * resolveViewType on the same item, so the layout inflated in createNewsViewHolder matches the
 * images bind loads into it. Rows are bound from the shared items list. The delete icon opens a
 * popup whose tap reports the item to the delete listener and then removes the row, while a row
 * tap reaches the click listener through the holder's weak reference to the adapter. replaceItems
 * and clearItems change the list without notifying, so callers must refresh the view themselves.
 */
package com.cyrorel.news.star;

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
import com.cyrorel.news.bean.StarNewsApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "NewsListAdapter";
    /**
     * View type ids produced by resolveViewType; createNewsViewHolder inflates the no-picture
     * layout for any id other than the three picture types.
     */
    private static final int TYPE_NO_PIC = 0;
    private static final int TYPE_ONE_PIC = 1;
    private static final int TYPE_THREE_PIC = 3;
    private static final int TYPE_BIG_PIC= 4;
    private Context context;
    /**
     * Backs every position the adapter reports; replaceItems and clearItems change this same list
     * in place rather than swapping it.
     */
    private List<StarNewsApi.ObjectBean> items = new ArrayList<>();
    /**
     * Read on each row tap through the holder's weak adapter reference, so it can be set or
     * changed after rows are bound.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Optional; when it is null a popup tap still removes the row.
     */
    private OnItemDeleteListener deleteListener;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows a small text popup at the delete icon; tapping it dismisses the popup, tells
     * deleteListener about the item first, then removes row pos from the list.
     */
    private void showDislikePopup(View v, final int pos, final StarNewsApi.ObjectBean item) {
            TextView popupView = new TextView(context);
            popupView.setText("我不感兴趣");
            popupView.setTextColor(Color.WHITE);
            popupView.setBackgroundResource(R.drawable.btn_popup_bg_selector);
            popupView.setPadding(16, 8, 16, 8);
            // 创建PopupWindow对象
            final PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置PopupWindow的背景
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            // Focus, outside touch and a non-null background together let a tap outside the popup
            // or the back key dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            // 设置PopupWindow的动画
            pop.setAnimationStyle(R.style.PopMenuAnimation);
            // Holds the icon's top-left screen coordinates; with NO_GRAVITY they become the
            // popup's top-left corner.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popupView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                pop.dismiss();
                if (deleteListener != null) {
                    deleteListener.onItemDelete(item);
                }
                // pos is the position captured when the row was bound, not one re-read at tap
                // time.
                removeItem(pos);
            }
        });
            pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
       }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createNewsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
       bindViewHolder((NewsViewHolder) viewHolder, position);
    }

    /**
     * Inflates the layout for the view type without attaching it to parent, leaving that to the
     * RecyclerView; the holder keeps the adapter so it can route row clicks.
     */
    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ONE_PIC) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_item_1_pic,
        parent, false);
        } else if (viewType == TYPE_THREE_PIC) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_item_3_pic, parent, false);
        } else if (viewType == TYPE_BIG_PIC) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_item_big_pic, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_item_no_pic, parent, false);
        }
        return new NewsViewHolder(view, this);
    }

    public void bindViewHolder(NewsViewHolder holder, final int position) {
        LogUtil.log(TAG, "onBindViewHolder"+position);
        final StarNewsApi.ObjectBean item = items.get(position);
        holder.bind(context, item);
        // The item is stored on the icon and read back in the click handler, which passes it with
        // the bound position to the popup.
        holder.deleteView.setTag(item);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarNewsApi.ObjectBean item  = (StarNewsApi.ObjectBean) v.getTag();
                showDislikePopup(v, position, item);
            }
        });
    }

    /**
     * The second call gets position and the number of rows from position to the end. It is skipped when the
     * removed row was the last one. For example, removing index 2 of 5 leaves 4 items and passes
     * (2, 2).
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
        StarNewsApi.ObjectBean item = items.get(position);
        // A null list makes resolveViewType only count pictures, without collecting urls.
        return resolveViewType(item, null);
    }

    // Counts up to three pictures of the item, collecting their urls when a list is given
    private static int resolveViewType(StarNewsApi.ObjectBean item, List<String> imgUris) {
        int dataSize = 0;
        List<StarNewsApi.ObjectBean.SystemFilesListBean> systemFilesListBeans = item.getSystemFilesList();
        if (systemFilesListBeans != null  &&  systemFilesListBeans.size() > 0) {
            for (StarNewsApi.ObjectBean.SystemFilesListBean systemFilesListBean : systemFilesListBeans) {
                if (systemFilesListBean.getHdPictureUrl() != null) {
                    dataSize += 1;
                    if (imgUris != null) {
                        imgUris.add(systemFilesListBean.getHdPictureUrl());
                    }

                    // Counting stops at three, so an item with five pictures still yields
                    // TYPE_THREE_PIC and at most three urls.
                    if (dataSize >= 3) {
                        break;
                    }
                }
            }
       }
        // Code "0000002" with at least one picture wins over the count, giving the big-picture
        // layout even for three or more pictures.
        if (item.getCode().equals("0000002") && dataSize > 0) {
            return TYPE_BIG_PIC;
        }

        // Worked counts: 0 gives TYPE_NO_PIC, 1 or 2 give TYPE_ONE_PIC, 3 gives TYPE_THREE_PIC;
        // entries whose HD url is null are skipped and not counted.
        return dataSize == 0 ? TYPE_NO_PIC : (dataSize < 3 ? TYPE_ONE_PIC : TYPE_THREE_PIC);
    }

    @Override
    public int getItemCount() {
       return items.size();
    }

    /**
     * Copies the given items into the existing list; no notify call is made here, so the caller
     * must refresh the RecyclerView.
     */
    public void replaceItems(List<StarNewsApi.ObjectBean> items) {
        this.items.clear();
        this.items.addAll(items);
   }

    /**
     * Adds to the end and redraws every row through notifyDataSetChanged.
     */
    public void appendItems(List<StarNewsApi.ObjectBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearItems() {
        this.items.clear();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Caches the row's views once per holder; a picture field stays null when the inflated layout
     * has no such view, and bind only touches the ones its resolved type needs.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        /**
         * Weak, so a holder does not keep the adapter alive; a click after the adapter has been
         * collected does nothing.
         */
        private WeakReference<NewsListAdapter> adapterRef = null;
        TextView titleView;
        TextView contentView;
        TextView authorView;
        TextView timeView;
        TextView viewCountView;
        ImageView deleteView;
        ImageView picture1 = null;
        ImageView picture2 = null;
        ImageView picture3 = null;
        public NewsViewHolder(View itemView, NewsListAdapter adapter) {
            super(itemView);
            this.adapterRef = new WeakReference<>(adapter);
            rootView = itemView;
            titleView = (TextView) findView(R.id.title);
            contentView = (TextView) findView(R.id.content);
            authorView = (TextView) findView(R.id.author);
            timeView = (TextView) findView(R.id.time);
            viewCountView = (TextView) findView(R.id.viewCount);
            deleteView = (ImageView) findView(R.id.iv_delete);
            View pic = findView(R.id.picture_1);
            if (pic != null) {
                picture1 = (ImageView) pic;
            }
            pic = findView(R.id.picture_2);
            if (pic != null) {
                picture2 = (ImageView) pic;
            }
            pic = findView(R.id.picture_3);
            if (pic != null) {
                picture3 = (ImageView) pic;
            }
        }
        private View findView(int resId) {
            return rootView.findViewById(resId);
        }
        /**
         * Fills the text fields, then loads images for the same view type that getItemViewType
         * chose, so the picture views it uses exist in the inflated layout.
         */
        public void bind(Context context, StarNewsApi.ObjectBean data) {

            titleView.setText(data.getTitle());
            if (data.getContent()!= null) {
                contentView.setText(data.getContent());
            } else {
                contentView.setText(null);
            }
            String timeString = TimeUtils.timeAgo(data.getCreateTime());
            timeView.setText(timeString);
            authorView.setText(data.getLableName());
            // The view count is formatted into the view_count string resource.
            String viewCountString = rootView.getResources().getString(R.string.view_count, data.getViewCount());
            viewCountView.setText(viewCountString);
            // Holds at most three urls, in list order, for the picture views.
            List<String> imgUris = new ArrayList<>(3);
            int resolvedViewType = resolveViewType(data, imgUris);
            if (resolvedViewType == TYPE_ONE_PIC) {
                Glide.with(context)
                        .load(imgUris.get(0))
                        .error(R.drawable.nim_default_img)
                        .into(picture1);
            } else if (resolvedViewType == TYPE_THREE_PIC) {
                    // The three small pictures are center-cropped; the one-picture and big-picture
                    // images keep the view's own scaling.
                    Glide.with(context)
                            .load(imgUris.get(0))
                            .error(R.drawable.nim_default_img)
                            .centerCrop()
                            .into(picture1);

                    Glide.with(context)
                            .load(imgUris.get(1))
                            .error(R.drawable.nim_default_img)
                            .centerCrop()
                            .into(picture2);

                    Glide.with(context)
                            .load(imgUris.get(2))
                            .error(R.drawable.nim_default_img)
                            .centerCrop()
                            .into(picture3);

            } else if (resolvedViewType == TYPE_BIG_PIC) {
                // The big layout takes the url of the first file entry directly instead of using
                // the collected list.
                List<StarNewsApi.ObjectBean.SystemFilesListBean> systemFilesListBeans = data.getSystemFilesList();
                StarNewsApi.ObjectBean.SystemFilesListBean imgSystemFilesListBean = systemFilesListBeans.get(0);
                String imgUri = imgSystemFilesListBean.getHdPictureUrl();
                Glide.with(context)
                        .load(imgUri)
                        .error(R.drawable.nim_default_img)
                        .into(picture1);
            }
            // The click handler reads the item back from this tag, so a recycled view reports the
            // item of its latest bind.
            rootView.setTag(data);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterRef.get() != null) {
                        if (adapterRef.get().itemClickListener != null) {
                            StarNewsApi.ObjectBean item  = (StarNewsApi.ObjectBean) v.getTag();
                            adapterRef.get().itemClickListener.onItemClick(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the bound item when its row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(StarNewsApi.ObjectBean item);
    }

    /**
     * Receives an item just before the popup tap removes it from the list.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(StarNewsApi.ObjectBean item);
    }
}
