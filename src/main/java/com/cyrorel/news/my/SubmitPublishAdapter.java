/*
 * Feeds a RecyclerView with submission records and picks one of three layouts by how many picture
 * URLs each record carries. getItemViewType and the view holder's bind both call
 * getViewTypeForPictures, so the layout inflated for a row has the image slots that bind later
 * fills. onBindViewHolder binds the record at its position and wires five click targets, each
 * passing the holder and position to the ItemActionListener given to setOnItemClickListener. The
 * adapter owns its item list. replaceItems and clear change it without any notify call, unlike
 * appendItems and removeItem.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.QueryTouGaoApi;
import com.cyrorel.news.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubmitPublishAdapter extends RecyclerView.Adapter<SubmitPublishAdapter.SubmitPublishViewHolder> {

    private static final String TAG = "SubmitPublishAdapter";

    /**
     * Kept for bind, which uses it for Glide loads and for color resources.
     */
    private Context context;

    // different view types
    private static final int VIEW_TYPE_NO_PIC = 0;
    /**
     * The values are compared against the return of getViewTypeForPictures, so THREE_PIC and
     * ONE_PIC are the numbers RecyclerView sees as view types.
     */
    private static final int VIEW_TYPE_ONE_PIC = 1;
    private static final int VIEW_TYPE_THREE_PIC = 3;
    private static final int VIEW_TYPE_SINGLE_PIC_LIST = 4;

    public SubmitPublishAdapter(Context context) {
        this.context = context;
    }

    /**
     * Backing list for every position-based method; positions from RecyclerView index straight
     * into it.
     */
    private List<QueryTouGaoApi.ObjectBean> items = new ArrayList<>();

    @Override
    public SubmitPublishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // ONE_PIC and SINGLE_PIC_LIST inflate the same single-picture layout, and any other type
        // falls through to the no-picture layout.
        if (viewType == VIEW_TYPE_ONE_PIC) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tougao_item_1_pic, parent, false);
        } else if (viewType == VIEW_TYPE_THREE_PIC) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tougao_item_3_pic, parent, false);
        } else if (viewType == VIEW_TYPE_SINGLE_PIC_LIST) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tougao_item_1_pic, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tougao_item_no_pic, parent, false);
        }

        // The holder looks up all its child views once, here, instead of on every bind.
        return new SubmitPublishViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(final SubmitPublishViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);

        QueryTouGaoApi.ObjectBean item = items.get(position);
        holder.bind(context, item);


        // New listeners are set on each bind and capture this bind's position, so a row's taps
        // report the position it had when last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, position);
                }
            }
        });
        /**
         * 投 票
         */
        holder.voteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteClick(holder, position);
                }
            }
        });

        /**
         * 我投票
         */
        holder.voteDoneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteViewClick(holder, position);
                }
            }
        });

        /**
         * 投票奖励
         */
        holder.voteBonusView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteBonusClick(holder, position);
                }
            }
        });
        // The extra-bonus view forwards to onVoteMoreBonusClick.
        holder.voteMoreBonusView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteMoreBonusClick(holder, position);
                }
            }
        });
    }

    /**
     * Removes one row and notifies RecyclerView. Example: with 5 items, removing position 1 leaves
     * 4, and rows 1 to 3 are marked changed. They rebind and their click listeners capture their
     * new positions. Removing the last row makes position equal the new size, so the range call is
     * skipped.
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
        // Passing null for the URL list makes the helper only count pictures, without collecting
        // them.
        return getViewTypeForPictures(items.get(position), null);
    }

    /**
     * Counts files with a non-null HD picture URL, in list order, and adds each such URL to
     * pictureUrls when that list is given. Files with a null URL are skipped. Counting stops
     * at 3, so the list never gets more than 3 entries. Example: five files with URLs give count
     * 3, THREE_PIC, and the first three URLs. Two URLs give ONE_PIC. A null or empty list gives
     * NO_PIC.
     */
    private static int getViewTypeForPictures(QueryTouGaoApi.ObjectBean item, List<String> pictureUrls) {
        List<QueryTouGaoApi.ObjectBean.SystemFilesListBean> systemFilesList = item.getSystemFilesList();
        int pictureCount = 0;
        if (systemFilesList != null && systemFilesList.size() > 0) {
            for (QueryTouGaoApi.ObjectBean.SystemFilesListBean bean : systemFilesList) {
                if (bean.getHdPictureUrl() != null) {
                    pictureCount++;
                    if (pictureUrls != null) {
                        pictureUrls.add(bean.getHdPictureUrl());
                    }
                }

                // Checked after every file, not only after a match, so the loop ends as soon as
                // the third URL is found.
                if (pictureCount >= 3) {
                    break;
                }
            }
        }

        int viewType;
        if (pictureCount == 1) {
            viewType = VIEW_TYPE_ONE_PIC;
        } else if (pictureCount == 0) {
            viewType = VIEW_TYPE_NO_PIC;
        } else if (pictureCount < 3) {
            viewType = VIEW_TYPE_ONE_PIC;
        } else {
            viewType = VIEW_TYPE_THREE_PIC;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given elements into the owned list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void replaceItems(List<QueryTouGaoApi.ObjectBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Redraws every row, not just the appended range.
     */
    public void appendItems(List<QueryTouGaoApi.ObjectBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Uses the same positions as onBindViewHolder; an out-of-range pos throws as ArrayList.get
     * does.
     */
    public QueryTouGaoApi.ObjectBean getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Null until setOnItemClickListener is called; each click handler checks it, so taps before
     * that are ignored.
     */
    private ItemActionListener listener;

    /**
     * Holds the views of one row for all three layouts, so some fields stay null when the inflated
     * layout lacks their ids.
     */
    public static class SubmitPublishViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;
        TextView contentTypeView;
        TextView viewCountView;
        TextView checkStatusView;
        // 附带投票信息
        TextView voteView;//投票
        TextView voteDoneView;//我投票
        public TextView voteBonusView;//投票奖励
        TextView voteMoreBonusView;
        ImageView placeholderImage;

        /**
         * Stay null unless the inflated layout contains the matching picture id; bind only loads
         * into the slots that its view type implies exist.
         */
        ImageView picture1 = null;
        ImageView picture2 = null;
        ImageView picture3 = null;

        ImageView moneyIcon = null;

        private View rootView;
        /**
         * A weak reference, so the holder alone does not keep the adapter reachable.
         */
        private WeakReference<SubmitPublishAdapter> adapterRef = null;

        public SubmitPublishViewHolder(View v, SubmitPublishAdapter adapter) {
            super(v);
            adapterRef = new WeakReference<SubmitPublishAdapter>(adapter);
            rootView = v;

            titleView = (TextView) findView(R.id.title);
            contentView = (TextView) findView(R.id.content);
            contentTypeView = (TextView) findView(R.id.content_type);
            viewCountView = (TextView) findView(R.id.viewCount);
            checkStatusView = (TextView) findView(R.id.check);
            moneyIcon = (ImageView) findView(R.id.money);
            // Hidden by default; bind shows it only for approved records with a vote award.
            moneyIcon.setVisibility(View.GONE);
            voteView = (TextView) findView(R.id.tv_vote);
            voteDoneView = (TextView) findView(R.id.tv_vote_view);
            voteBonusView = (TextView) findView(R.id.tv_vote_bonus);
            voteMoreBonusView = (TextView) findView(R.id.tv_vote_more_bonus);

            // findViewById returns null when the layout has no such id, and the check leaves the
            // field null instead of casting.
            View pictureView1 = findView(R.id.picture_1);
            if (pictureView1 != null) {
                picture1 = (ImageView) pictureView1;
            }

            View pictureView2 = findView(R.id.picture_2);
            if (pictureView2 != null) {
                picture2 = (ImageView) pictureView2;
            }

            View pictureView3 = findView(R.id.picture_3);
            if (pictureView3 != null) {
                picture3 = (ImageView) pictureView3;
            }
        }

        private View findView(int viewId) {
            return rootView.findViewById(viewId);
        }

        public void bind(Context context, QueryTouGaoApi.ObjectBean item) {

            titleView.setText(item.getTitle());
            // A null content is shown as an empty string.
            if (item.getContent() != null) {
                contentView.setText(item.getContent());
            } else {
                contentView.setText("");
            }
            contentTypeView.setText(item.getSectionName());

            if (item.getStatus() == 3) {
                String existVoteAward = item.getExistVoteAward();
                // The icon image follows voteFinished: Y selects the can-money drawable, any other
                // non-null value the can-not-money one.
                if (existVoteAward != null && "Y".equals(existVoteAward)) {
                    String voteFinished = item.getVoteFinished();
                    if (voteFinished != null) {
                        if ("Y".equals(voteFinished)) {
                            moneyIcon.setImageResource(R.drawable.sbm_can_money);
                        } else {
                            moneyIcon.setImageResource(R.drawable.sbm_can_not_money);
                        }
                    }
                    moneyIcon.setVisibility(View.VISIBLE);
                } else {
                    moneyIcon.setVisibility(View.GONE); //不存在领取奖励
                }

            } else {
                moneyIcon.setVisibility(View.GONE); //不存在领取奖励
            }

            /**
             * 业务状态,1:待审核 2：审核中3:审核通过 4：审核不通过
             */
            switch (item.getStatus()) {
                case 1:
                    checkStatusView.setText("待审核");
                    checkStatusView.setTextColor(context.getResources().getColor(R.color.primary_text_color_dark));
                    break;

                case 2:
                    checkStatusView.setText("审核中");
                    checkStatusView.setTextColor(context.getResources().getColor(R.color.primary_text_color_dark));
                    break;

                case 3:
                    checkStatusView.setText("审核通过");
                    checkStatusView.setTextColor(context.getResources().getColor(R.color.check_suce_green));
                    break;

                case 4:
                    checkStatusView.setText("审核不通过");
                    checkStatusView.setTextColor(context.getResources().getColor(R.color.accent_text_color));
                    break;
            }

            // Capacity 3 matches the cap in getViewTypeForPictures, which never adds more than
            // three URLs.
            List<String> pictureUrls = new ArrayList<>(3);
            // Same call as getItemViewType, so the view type here matches the layout this holder
            // was inflated with. Example: four files with URLs give THREE_PIC, and the first three
            // URLs load center-cropped into picture1 to picture3.
            int viewType = getViewTypeForPictures(item, pictureUrls);
            if (viewType == VIEW_TYPE_ONE_PIC) {
                // Glide shows the default image if the load fails.
                com.bumptech.glide.Glide.with(context).load(pictureUrls.get(0)).error(R.drawable.nim_default_img).into(picture1);
            } else if (viewType == VIEW_TYPE_THREE_PIC) {
                com.bumptech.glide.Glide.with(context).load(pictureUrls.get(0)).error(R.drawable.nim_default_img).centerCrop().into(picture1);
                com.bumptech.glide.Glide.with(context).load(pictureUrls.get(1)).error(R.drawable.nim_default_img).centerCrop().into(picture2);
                com.bumptech.glide.Glide.with(context).load(pictureUrls.get(2)).error(R.drawable.nim_default_img).centerCrop().into(picture3);
            } else if (viewType == VIEW_TYPE_SINGLE_PIC_LIST) {
                QueryTouGaoApi.ObjectBean.SystemFilesListBean systemFilesListBean = item.getSystemFilesList().get(0);
                String hdPictureUrl = systemFilesListBean.getHdPictureUrl();
                com.bumptech.glide.Glide.with(context).load(hdPictureUrl).error(R.drawable.nim_default_img).into(picture1);
            }

            // Each branch sets all four vote views, so a recycled row never keeps visibility left
            // over from another record.
            if (item.getStatus() == 3) { //审核通过的判断是否投票
                if ("Y".equals(item.getExistVote())) { //存在投票,显示我投票
                    voteView.setVisibility(View.GONE);
                    voteDoneView.setVisibility(View.VISIBLE);
                    if ("Y".equals(item.getExistVoteAward())) { //存在投票奖励
                        voteBonusView.setVisibility(View.GONE);
                        voteMoreBonusView.setVisibility(View.VISIBLE);
                    } else { //无投票奖励
                        voteBonusView.setVisibility(View.VISIBLE);
                        voteMoreBonusView.setVisibility(View.GONE);
                    }
                } else { //显示投票
                    voteView.setVisibility(View.VISIBLE);
                    voteDoneView.setVisibility(View.GONE);
                    voteBonusView.setVisibility(View.GONE);
                    voteMoreBonusView.setVisibility(View.GONE);
                }
            } else {
                voteView.setVisibility(View.GONE);
                voteDoneView.setVisibility(View.GONE);
                voteBonusView.setVisibility(View.GONE);
                voteMoreBonusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any earlier listener; rows bound before the call use it too, since handlers read
     * the field at tap time.
     */
    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
