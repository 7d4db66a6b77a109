/*
 * Lists settings entries in a RecyclerView, each row showing one title from a SetItem in the
 * set_item_content layout. RecyclerView's create and bind callbacks hand off to
 * createSetItemViewHolder and bindSetItemViewHolder, which read from the items list. Each holder
 * stores its SetItem in the row's tag and, on a click, passes it through a weak adapter reference
 * to the listener set with setClickListener. setItems, appendItems, clear and removeItem change
 * the list, and only appendItems and removeItem notify RecyclerView.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.SetItem;
import com.cyrorel.news.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetItemAdapter extends RecyclerView.Adapter {
    private static final String TAG = "NewsListAdapter";

    private Context context = null;
    /**
     * Holds every row's data; getItemCount and getItemViewType both index into it.
     */
    private List<SetItem> items = new ArrayList<>();
    private OnSetItemClickListener clickListener = null;
    private OnSetItemSelectListener selectListener = null;

    public SetItemAdapter(Context context) {
        this.context = context;
    }

    public SetItemAdapter.SetItemViewHolder createSetItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.set_item_content, parent, false);
        // Passing this lets the holder read the adapter's click listener at click time.
        SetItemViewHolder viewHolder = new SetItemViewHolder(view, this);
        return viewHolder;
    }

    public void bindSetItemViewHolder(final SetItemAdapter.SetItemViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        SetItem item = items.get(position);
        holder.bind(context, item);
    }

    /**
     * With 3 items, removing 0 leaves 2, so the range notification covers start 0 with count 2.
     * Removing the last item skips it because nothing follows.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);//刷新被删除数据花，以及其后面的数据
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSetItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSetItemViewHolder((SetItemAdapter.SetItemViewHolder) holder, position);
    }


    @Override
    public int getItemViewType(int position) {
        // The lookup throws if position is outside 0..size-1, even though getItemType gives 0 for
        // every bean.
        SetItem bean = items.get(position);
        return getItemType(bean, null);
    }

    private static int getItemType(SetItem bean, List<String> pictures) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Unlike appendItems, this replaces the contents without calling notifyDataSetChanged().
     */
    public void setItems(List<SetItem> setItems) {
        items.clear();
        items.addAll(setItems);
    }

    public void appendItems(List<SetItem> setItems) {
        items.addAll(setItems);
        // Every visible row is rebound; the new items go after the existing ones.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    public static class SetItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        TextView title = null;

        /**
         * Weak, so the holder does not keep the adapter alive; clicks are ignored once the adapter
         * is collected.
         */
        private WeakReference<SetItemAdapter> adapterRef = null;

        public SetItemViewHolder(View itemView, SetItemAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);

            rootView = itemView;
            title = (TextView)findChildView(R.id.title);
        }

        private View findChildView(int id) {
            return rootView.findViewById(id);
        }

        public void bind(Context context, SetItem item) {
            // Only the title is set; rebinding overwrites the text from any earlier item on this
            // holder.
            title.setText(item.getItem());

            // The tag holds the bound item so the click handler reads the current one from the
            // view.
            rootView.setTag(item);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterRef.get() != null && adapterRef.get().clickListener != null) {
                        // This local reads the tag rather than the bind parameter, so it is always
                        // the most recently bound item.
                        SetItem item = (SetItem) v.getTag();
                        adapterRef.get().clickListener.onSetItemClick(item);
                    }
                }
            });
        }
    }

    public void setClickListener(OnSetItemClickListener clickListener) {
        // Passing null turns off click handling for all rows.
        this.clickListener = clickListener;
    }

    public interface OnSetItemClickListener {
        void onSetItemClick(SetItem item);
    }

    public interface OnSetItemSelectListener {
        void onSetItemSelect(SetItem item);
    }
}
