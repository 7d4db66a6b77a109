/*
 * Shows platform-interaction posts in a RecyclerView with one pthd_list_item row per bean.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createPthdViewHolder and bindPthdViewHolder. The holder then fills the time, content, nickname
 * and title text and loads the avatar with Glide. All rows come from the beans list: getItemCount
 * reads its size, and setItems, appendItems, clear and removeItem edit it in place. A click goes
 * from the row view back to the adapter through a weak reference and reaches the listener given to
 * setListener, with the row's bean read from the view tag.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.PlatformInteractionAPi;
import com.cyrorel.news.util.LogUtil;
import com.cyrorel.news.util.TimeUtils;
import com.cyrorel.news.widget.CircleCropTransformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PthdAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PthdAdapter";
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_ONE_PIC = 1;
    private static final int TYPE_THREE_PICS = 3;
    private static final int TYPE_SPECIAL_PIC = 4;

    private Context context = null;
    /**
     * addAll copies the element references into this list, so later changes to the caller's list
     * object do not affect the rows.
     */
    private List<PlatformInteractionAPi.ObjectBean> beans = new ArrayList<PlatformInteractionAPi.ObjectBean>();
    /**
     * Stays null until setListener is called; row clicks are ignored while it is null.
     */
    private OnItemClickListener listener = null;

    public PthdAdapter(Context context) {
        this.context = context;
    }

    public PthdAdapter.PthdViewHolder createPthdViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the XML layout params are resolved against it.
        View view = layoutInflater.inflate(R.layout.pthd_list_item, parent, false);
        // The holder gets this adapter so it can look up the current listener at click time rather
        // than when it is bound.
        PthdAdapter.PthdViewHolder viewHolder = new PthdAdapter.PthdViewHolder(view, this);
        return viewHolder;
    }

    public void bindPthdViewHolder(final PthdAdapter.PthdViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        // position must be in 0..size-1, or List.get throws IndexOutOfBoundsException.
        PlatformInteractionAPi.ObjectBean bean = beans.get(position);
        holder.bind(context, bean);
    }

    /**
     * position must be in 0..size-1. When the last item is removed, the range call is skipped
     * because nothing follows it. For example, with 3 items, removing 0 leaves 2, so
     * notifyItemRangeChanged gets start 0 and count 2.
     */
    public void removeItem(int position) {
        beans.remove(position);
        notifyItemRemoved(position);
        if (position != beans.size()) {
            notifyItemRangeChanged(position, beans.size() - position);//刷新被删除数据花，以及其后面的数据
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPthdViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a PthdViewHolder.
        bindPthdViewHolder((PthdAdapter.PthdViewHolder) holder, position);
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so all rows share one pool and any holder can be rebound
        // to any row.
        return 0;
    }

    private static int getItemType(PlatformInteractionAPi.ObjectBean bean, List<String> pictures) {
        return TYPE_SPECIAL_PIC;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Unlike appendItems, this replaces the contents without calling notifyDataSetChanged().
     */
    public void setItems(List<PlatformInteractionAPi.ObjectBean> objectBeen) {
        beans.clear();
        beans.addAll(objectBeen);
    }

    public void appendItems(List<PlatformInteractionAPi.ObjectBean> objectBeen) {
        // The full refresh rebinds every visible row; existing items keep their positions because
        // new ones go at the end.
        beans.addAll(objectBeen);
        notifyDataSetChanged();
    }

    public void clear() {
        // RecyclerView is not notified here, so a caller that needs the screen to match the empty
        // list must notify it.
        beans.clear();
    }

    /**
     * As a static class it holds no implicit adapter reference, so adapterRef is its only route
     * back to the adapter.
     */
    public static class PthdViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        TextView title = null;
        TextView time = null;
        TextView content = null;
        TextView nickName = null;
        ImageView avatar = null;

        /**
         * The weak reference does not keep the adapter alive; once the adapter is collected,
         * clicks on this row do nothing.
         */
        private WeakReference<PthdAdapter> adapterRef = null;

        public PthdViewHolder(View itemView, PthdAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);

            rootView = itemView;
            // The child views are looked up once per holder and reused on every later bind.
            title = (TextView)findChildView(R.id.title);
            time = (TextView)findChildView(R.id.time);
            content = (TextView) findChildView(R.id.content);
            nickName = (TextView) findChildView(R.id.nick_name);

            avatar = (ImageView) findChildView(R.id.avatar);
        }

        private View findChildView(int id) {
            return rootView.findViewById(id);
        }

        public void bind(final Context context, PlatformInteractionAPi.ObjectBean bean) {
            // The relative time is computed when the row is bound, so it does not change while the
            // row stays on screen.
            String timeText = TimeUtils.timeAgo(bean.getCreateTime());
            time.setText(timeText);
            content.setText(bean.getContent());
            nickName.setText(bean.getNickName());

            // Glide loads asynchronously and shows default_avatar if the load fails; a new into()
            // on the same ImageView replaces the request left by the item this holder showed
            // before.
            Glide.with(context).load(bean.getUSERIMG())
                    .error(R.drawable.default_avatar)
                    .transform(new CircleCropTransformation(context)).into(avatar);
            // TextUtils.isEmpty covers both null and "". In either case the title view is cleared,
            // so no text from an earlier item bound to this holder stays.
            if(!TextUtils.isEmpty(bean.getLinkUrl())){
                title.setText(bean.getTitle());
            } else {
                title.setText("");
            }

            // The tag carries the bean so the click handler reads whatever item is bound at click
            // time.
            rootView.setTag(bean);
            // Each bind installs a new listener, replacing the one from the previous item.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterRef.get() != null && adapterRef.get().listener != null) {
                        PlatformInteractionAPi.ObjectBean item = (PlatformInteractionAPi.ObjectBean) v.getTag();
                        adapterRef.get().listener.onItemClick(item);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(PlatformInteractionAPi.ObjectBean bean);
    }

    /**
     * Passing null stops click delivery without rebinding any rows.
     */
    public void setListener(PthdAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
