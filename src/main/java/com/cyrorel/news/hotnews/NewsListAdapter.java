/*
 * Feeds a RecyclerView with news items kept in an internal list. Each item gets one of three card
 * shapes based on its numeric type: text only, one picture, or three pictures. getItemViewType
 * maps each item to a view type, and onCreateViewHolder inflates the matching layout and wraps it
 * in one of three holder classes. onBindViewHolder then dispatches on the holder class to a bind
 * method that fills in title, author, formatted time and pictures. Every card passes taps to an
 * optional OnItemClickListener, and the list changes through setItems, appendItems and clearItems,
 * of which only appendItems notifies the RecyclerView.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.SearchBean.ObjectBean.ListBean;
import com.cyrorel.news.bean.SearchBean.ObjectBean.ListBean.SystemFilesListBean;
import com.cyrorel.news.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter: setItems and appendItems copy elements into it rather than keeping the
     * caller's list, so later changes to that list do not show here until it is passed in again.
     */
    private List<ListBean> items = new ArrayList<>();
    /**
     * Used by Glide as the context for the picture loads in the bind methods.
     */
    public Context context;
    /**
     * These view type constants equal the ListBean.type values that getItemViewType recognises,
     * and TYPE_TEXT also serves every other type value.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_ONE_PIC = 1;
    private static final int TYPE_THREE_PIC = 2;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ListBean bean);
    }

    public NewsListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0, 1 and 2 map to the matching view type, and any other value, such as 5 or -1,
        // falls back to the text-only card, so onCreateViewHolder only ever receives one of its
        // three cases.
        ListBean item = items.get(position);
        if (item.type == 0)
            return TYPE_TEXT;
        if (item.type == 1)
            return TYPE_ONE_PIC;
        if (item.type == 2)
            return TYPE_THREE_PIC;
        else
            return TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The text-only card reuses the one-picture layout and TextOnlyViewHolder hides the
        // picture, so that layout must supply every id both holders look up.
        switch (viewType) {
            case TYPE_TEXT:
                View onlyText = inflater.inflate(R.layout.home_news_item_1_pic, parent, false);
                holder = new TextOnlyViewHolder(onlyText);
                break;
            case TYPE_ONE_PIC:
                View onePicView = inflater.inflate(R.layout.home_news_item_1_pic, parent, false);
                holder = new OnePicViewHolder(onePicView);
                break;
            case TYPE_THREE_PIC:
                View threePicView = inflater.inflate(R.layout.home_news_item_3_pic, parent, false);
                holder = new ThreePicViewHolder(threePicView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The three holder classes are unrelated, so exactly one branch matches and the order of
        // the tests has no effect.
        if (holder instanceof OnePicViewHolder)
            bindOnePicHolder((OnePicViewHolder) holder, position);
        else if (holder instanceof ThreePicViewHolder)
            bindThreePicHolder((ThreePicViewHolder) holder, position);
        else if (holder instanceof TextOnlyViewHolder)
            bindTextOnlyHolder((TextOnlyViewHolder) holder, position);
    }

    private void bindTextOnlyHolder(TextOnlyViewHolder holder, final int position) {
        ListBean item = items.get(position);
        // Creation time is shown as month-day and hour:minute, e.g. 03-07 14:05, with no year.
        String timeText = TimeUtils.formatDate("MM-dd HH:mm", Long.valueOf(item.getCreateTime()));

        holder.timeView.setText(timeText);
        holder.authorView.setText(item.getNickName());
        holder.contentView.setText(item.getContent());
        holder.titleView.setText(item.getTitle());

        // The listener captures the bound position and looks the item up again when tapped, so it
        // reports whatever item sits at that index at click time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null)
                    itemClickListener.onItemClick( items.get(position));
            }
        });
    }

    private void bindThreePicHolder(ThreePicViewHolder holder, final int position) {
        ListBean item = items.get(position);
        // This card needs at least three entries in the picture list; extra pictures are not
        // shown, and fewer than three makes get throw IndexOutOfBoundsException.
        List<SystemFilesListBean> pictureList = item.getSystemFilesList();
        String timeText = TimeUtils.formatDate("MM-dd HH:mm", Long.valueOf(item.getCreateTime()));

        holder.timeView.setText(timeText);
        holder.authorView.setText(item.getNickName());
        holder.titleView.setText(item.getTitle());

        // Each picture loads asynchronously, and if a load fails the default image is shown in its
        // place.
        Glide.with(context).load(pictureList.get(0).getHdPictureUrl())
                .error(R.drawable.nim_default_img)
                .into(holder.picture1View);

        Glide.with(context).load(pictureList.get(1).getHdPictureUrl())
                .error(R.drawable.nim_default_img)
                .into(holder.picture2View);

        Glide.with(context).load(pictureList.get(2).getHdPictureUrl())
                .error(R.drawable.nim_default_img)
                .into(holder.picture3View);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null)
                    itemClickListener.onItemClick(items.get(position));
            }
        });
    }

    private void bindOnePicHolder(OnePicViewHolder holder, final int position) {
        ListBean item = items.get(position);
        List<SystemFilesListBean> pictureList = item.getSystemFilesList();
        // Only the first picture is used, so the list must hold at least one entry.
        String pictureUrl = pictureList.get(0).getHdPictureUrl();

        String timeText = TimeUtils.formatDate("MM-dd HH:mm", Long.valueOf(item.getCreateTime()));

        holder.timeView.setText(timeText);
        holder.authorView.setText(item.getNickName());
        holder.contentView.setText(item.getContent());
        holder.titleView.setText(item.getTitle());

        Glide.with(context).load(pictureUrl)
                .error(R.drawable.nim_default_img)
                .into(holder.picture1View);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null)
                    itemClickListener.onItemClick( items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Replaces the contents without notifying the RecyclerView, so callers must call
     * notifyDataSetChanged afterwards for the change to appear; a null list throws from addAll.
     */
    public void setItems(List<ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Adds the new items after the existing ones and redraws the whole list.
     */
    public void appendItems(List<ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, as setItems does.
     */
    public void clearItems() {
        this.items.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Binds to the one-picture layout but hides its picture, view count and delete icon, leaving a
     * text card with the time shown.
     */
    public class TextOnlyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private TextView authorView;
        private ImageView picture1View;
        private ImageView deleteView;
        private CardView cardView;
        private TextView viewCountView;

        public TextOnlyViewHolder(View itemView) {
            super(itemView);

            picture1View = (ImageView) itemView.findViewById(R.id.picture_1);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);

            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            authorView = (TextView) itemView.findViewById(R.id.author);
            viewCountView = (TextView) itemView.findViewById(R.id.viewCount);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            picture1View.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            viewCountView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Has the same views as the text-only holder but keeps the picture visible, while the view
     * count and delete icon stay hidden.
     */
    public class OnePicViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private TextView authorView;
        private ImageView picture1View;
        private ImageView deleteView;
        private CardView cardView;
        private TextView viewCountView;

        public OnePicViewHolder(View itemView) {
            super(itemView);

            picture1View = (ImageView) itemView.findViewById(R.id.picture_1);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);

            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            authorView = (TextView) itemView.findViewById(R.id.author);
            viewCountView = (TextView) itemView.findViewById(R.id.viewCount);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            timeView.setVisibility(View.VISIBLE);
            viewCountView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the three picture views of the three-picture layout; this layout has no content text,
     * so bindThreePicHolder sets none.
     */
    public class ThreePicViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView authorView;
        private ImageView picture1View;
        private ImageView picture2View;
        private ImageView picture3View;
        private ImageView deleteView;
        private CardView cardView;
        private TextView viewCountView;

        public ThreePicViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
            viewCountView = (TextView) itemView.findViewById(R.id.viewCount);
            authorView = (TextView) itemView.findViewById(R.id.author);
            picture1View = (ImageView) itemView.findViewById(R.id.picture_1);
            picture2View = (ImageView) itemView.findViewById(R.id.picture_2);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            picture3View = (ImageView) itemView.findViewById(R.id.picture_3);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            viewCountView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }
}
