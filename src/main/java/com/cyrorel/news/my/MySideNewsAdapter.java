/*
 * Feeds a RecyclerView with SelectMySideNewsApi items held in one list. onCreateViewHolder
 * inflates a layout for the view type, and onBindViewHolder has the holder fill texts, pictures
 * and vote views before wiring the holder's clicks to an ItemActionListener. setItems,
 * appendItems, removeItem and clear all edit that same list; only appendItems and removeItem tell
 * the RecyclerView about the change.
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
import com.cyrorel.news.bean.SelectMySideNewsApi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows SelectMySideNewsApi items, choosing each row's layout from how many items in its file list
 * have a picture URL. The same rule in getItemType picks both the view type and, at bind time, the
 * image URLs, so a holder always matches its layout.
 */
public class MySideNewsAdapter extends RecyclerView.Adapter {
    /**
     * Log tag for the bind trace in bindNewsViewHolder.
     */
    private static final String TAG = "NewsListAdapter";
    /**
     * These values come from getItemViewType and are matched again in createNewsViewHolder and
     * NewsViewHolder.bind, so each must stay distinct.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_ONE_PIC = 1;
    /**
     * The types are 0, 1, 3 and 4. getItemType never returns 2, so an item with one or two
     * pictures gets TYPE_ONE_PIC.
     */
    private static final int TYPE_THREE_PICS = 3;
    private static final int TYPE_SPECIAL_PIC = 4;

    /**
     * Used by bind for the Glide image loads.
     */
    private Context context = null;
    /**
     * Owned by the adapter: setItems and appendItems copy the caller's elements in with addAll, so
     * later edits to the caller's list do not show here.
     */
    private List<SelectMySideNewsApi.ObjectBean> beans = new ArrayList<SelectMySideNewsApi.ObjectBean>();
    private ItemActionListener listener = null;

    public MySideNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * TYPE_SPECIAL_PIC reuses the one-picture layout. Any other value falls through to the
     * no-picture layout. Picture fields for views a layout does not contain stay null in the
     * holder.
     */
    public MySideNewsAdapter.NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Every branch inflates with attachToRoot false, since RecyclerView attaches the item view
        // itself.
        if (viewType == TYPE_ONE_PIC) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.my_side_item_1_pic, parent, false);
        } else if (viewType == TYPE_THREE_PICS) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.my_side_item_3_pic, parent, false);
        } else if (viewType == TYPE_SPECIAL_PIC) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.my_side_item_1_pic, parent, false);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.my_side_item_no_pic, parent, false);
        }
        // The child views are looked up once in this constructor, and later binds reuse them.
        MySideNewsAdapter.NewsViewHolder viewHolder = new MySideNewsAdapter.NewsViewHolder(view, this);
        return viewHolder;
    }

    /**
     * Listeners are set again on every bind because holders are recycled. Each one captures the
     * position from bind time, not the item's current position.
     */
    public void bindNewsViewHolder(final MySideNewsAdapter.NewsViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        // Throws IndexOutOfBoundsException if position is outside the list.
        SelectMySideNewsApi.ObjectBean bean = beans.get(position);
        // Content is filled before the listeners are attached.
        holder.bind(context, bean);
        // Each clickable view goes to a different listener callback, passing the holder and the
        // bind-time position. The null checks let clicks arrive before setListener is called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, position);
                }
            }
        });

        // The four vote views are used without null checks, so every item layout must contain
        // tv_vote, tv_vote_view, tv_vote_bonus and tv_vote_more_bonus.
        holder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteClick(holder, position);
                }
            }
        });

        holder.voteViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteViewClick(holder, position);
                }
            }
        });

        holder.voteBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteBonusClick(holder, position);
                }
            }
        });

        holder.moreBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteMoreBonusClick(holder, position);
                }
            }
        });
    }

    /**
     * position must be in 0..size-1, or ArrayList.remove throws IndexOutOfBoundsException. When
     * the last item was removed, nothing follows it and the range call is skipped. For example,
     * with 5 items, removing 2 leaves 4, so notifyItemRangeChanged gets start 2 and count 2.
     */
    public void removeItem(int position) {
        beans.remove(position);
        // Notifying the removal first lets the row animate out; the range update then rebinds the
        // rows that moved up, so their listeners capture their new positions.
        notifyItemRemoved(position);
        if (position != beans.size()) {
            notifyItemRangeChanged(position, beans.size() - position);//刷新被删除数据花，以及其后面的数据
        }
    }

    /**
     * Same bounds rule as removeItem: position must be in 0..size-1.
     */
    public SelectMySideNewsApi.ObjectBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns NewsViewHolder instances.
        bindNewsViewHolder((MySideNewsAdapter.NewsViewHolder) holder, position);
    }


    @Override
    public int getItemViewType(int position) {
        SelectMySideNewsApi.ObjectBean bean = beans.get(position);
        // Passing null for pictures makes getItemType only count pictures, without collecting
        // URLs.
        return getItemType(bean, null);
    }

    /**
     * Only files whose getHdPictureUrl() is non-null count, and counting stops at 3. If pictures
     * is non-null, it receives those URLs in list order. For example, 5 files with URLs give 3 and
     * TYPE_THREE_PICS, 2 give TYPE_ONE_PIC, and none or a null list give TYPE_TEXT.
     */
    private static int getItemType(SelectMySideNewsApi.ObjectBean bean, List<String> pictures) {
        // A null or empty file list leaves existPic at 0.
        List<SelectMySideNewsApi.ObjectBean.SystemFilesListBean> systemFilesList = bean.getSystemFilesList();
        int existPic = 0;
        if (systemFilesList != null && systemFilesList.size() > 0) {
            for (SelectMySideNewsApi.ObjectBean.SystemFilesListBean systemFilesListBean : systemFilesList) {
                // Files with a null URL are skipped and do not count toward the limit of 3.
                if (systemFilesListBean.getHdPictureUrl() != null) {
                    existPic++;

                    if (pictures != null) {
                        pictures.add(systemFilesListBean.getHdPictureUrl());
                    }

                    // Stopping at 3 keeps pictures to at most three URLs, which is all bind reads.
                    if (existPic >= 3) {
                        break;
                    }
                }
            }
        }
        int type = TYPE_TEXT;
        // The section check comes first, so an item in section "0000002" with any number of
        // pictures, even 3, becomes TYPE_SPECIAL_PIC. getSectionCode() must not return null here.
        if (bean.getSectionCode().equals("0000002") && existPic > 0) {
            type = TYPE_SPECIAL_PIC;
        } else if (existPic != 0) {
            if (existPic < 3) {
                type = TYPE_ONE_PIC;
            } else {
                type = TYPE_THREE_PICS;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Unlike appendItems, this replaces the contents without calling notifyDataSetChanged().
     */
    public void setItems(List<SelectMySideNewsApi.ObjectBean> objectBeen) {
        beans.clear();
        beans.addAll(objectBeen);
    }

    /**
     * Notifies the whole data set rather than the inserted range, so every visible row rebinds.
     */
    public void appendItems(List<SelectMySideNewsApi.ObjectBean> objectBeen) {
        beans.addAll(objectBeen);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear() {
        beans.clear();
    }

    /**
     * Caches the child views of one inflated item layout; bind writes one item's data into them
     * and runs again for each item the holder is recycled for.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        TextView title = null;
        TextView time = null;
        TextView rightText = null;
        TextView content = null;

        ImageView picture1 = null;
        ImageView picture2 = null;
        ImageView picture3 = null;

        TextView voteButton = null;
        TextView voteViewText = null;
        TextView voteBonus = null;
        TextView moreBonus = null;

        /**
         * Held weakly so that a holder does not keep the adapter reachable.
         */
        private WeakReference<MySideNewsAdapter> adapterRef = null;

        public NewsViewHolder(View itemView, MySideNewsAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);

            rootView = itemView;
            // These four views are dereferenced in bind without null checks, so every layout must
            // provide these ids.
            title = (TextView)findChildView(R.id.title);
            time = (TextView)findChildView(R.id.time);
            rightText = (TextView)findChildView(R.id.tv_right);
            content = (TextView) findChildView(R.id.content);

            voteButton = (TextView) findChildView(R.id.tv_vote);
            voteViewText = (TextView) findChildView(R.id.tv_vote_view);
            voteBonus = (TextView) findChildView(R.id.tv_vote_bonus);
            moreBonus = (TextView) findChildView(R.id.tv_vote_more_bonus);

            // Each picture id is looked up separately, and the cast only happens when the view was
            // found.
            View view = findChildView(R.id.picture_1);
            if (view != null) {
                picture1 = (ImageView) view;
            }
            view = findChildView(R.id.picture_2);
            if (view != null) {
                picture2 = (ImageView) view;
            }
            view = findChildView(R.id.picture_3);
            if (view != null) {
                picture3 = (ImageView) view;
            }
        }

        /**
         * Searches the item view's subtree and returns null when the id is absent.
         */
        private View findChildView(int id) {
            return rootView.findViewById(id);
        }

        /**
         * The type is recomputed with the same rule that getItemViewType used. That guarantees the
         * picture views this branch touches exist in the inflated layout.
         */
        public void bind(Context context, SelectMySideNewsApi.ObjectBean bean) {
            title.setText(bean.getTitle());
            // The creation time is shown relative to now by TimeUtils.timeAgo.
            String timeText = TimeUtils.timeAgo(bean.getCreateTime());
            time.setText(timeText);
            rightText.setText(bean.getLocation());
            content.setText(bean.getContent());

            // Capacity 3 matches the most URLs that getItemType collects.
            List<String> pictures = new ArrayList<>(3);
            // The returned value is a TYPE_ constant, not a count, and it is compared with those
            // constants below.
            int pictureCount = getItemType(bean, pictures);
            // Only the first collected URL is loaded, even when two were found.
            if (pictureCount == TYPE_ONE_PIC) {
                Glide.with(context).load(pictures.get(0))
                        .error(R.drawable.nim_default_img)
                        .into(picture1);
            } else if (pictureCount == TYPE_THREE_PICS) {
                // TYPE_THREE_PICS is only returned after three URLs were collected, so indices 0
                // to 2 exist; these three loads also center-crop.
                Glide.with(context).load(pictures.get(0))
                        .error(R.drawable.nim_default_img)
                        .centerCrop().into(picture1);
                Glide.with(context).load(pictures.get(1))
                        .error(R.drawable.nim_default_img)
                        .centerCrop().into(picture2);
                Glide.with(context).load(pictures.get(2))
                        .error(R.drawable.nim_default_img)
                        .centerCrop().into(picture3);
            } else if (pictureCount == TYPE_SPECIAL_PIC) {
                // This reads the first file in the list directly. It is not necessarily the first
                // file that was counted as having a picture.
                List<SelectMySideNewsApi.ObjectBean.SystemFilesListBean> systemFilesList = bean.getSystemFilesList();
                String url = systemFilesList.get(0).getHdPictureUrl();
                Glide.with(context).load(url)
                        .error(R.drawable.nim_default_img)
                        .into(picture1);
            }

            // Only "Y" counts as present, and getExistVote() and getExistVoteAward() must not
            // return null. Every branch sets all four views, so a recycled holder keeps no
            // visibility from its previous item.
            if("Y".equals(bean.getExistVote())) {
                voteButton.setVisibility(View.GONE);
                voteViewText.setVisibility(View.VISIBLE);
                // For example, a vote with an award hides voteBonus and shows moreBonus, and a
                // vote without one does the reverse.
                if ("Y".equals(bean.getExistVoteAward())) {
                    voteBonus.setVisibility(View.GONE);
                    moreBonus.setVisibility(View.VISIBLE);
                } else {
                    voteBonus.setVisibility(View.VISIBLE);
                    moreBonus.setVisibility(View.GONE);
                }
            } else {
                voteButton.setVisibility(View.VISIBLE);
                voteViewText.setVisibility(View.GONE);
                voteBonus.setVisibility(View.GONE);
                moreBonus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns every click into a no-op through the null
     * checks in bindNewsViewHolder.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
