/*
 * Lists LevelInfoItem rows and passes a tapped row's item to a click listener. Each row shows a
 * level, a head, an empirical value and a super-author text. The adapter keeps its own list,
 * changed through setItems, addItems, clearItems and removeItem, and each bind fills the four text
 * views of a holder. The holder finds the listener through a weak reference to its adapter at the
 * moment of a tap, so the listener in place then is the one called. It takes the item from the row
 * view's tag, which is written during bind.
 */
package com.cyrorel.news.my;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.LevelInfoItem;
import com.cyrorel.news.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LevelInfoAdapter extends RecyclerView.Adapter<LevelInfoAdapter.LevelInfoViewHolder> {
    private Context context;
    /**
     * Callers' lists are copied in, not kept, so changing a list after passing it in does not
     * change the rows.
     */
    private List<LevelInfoItem> items = new ArrayList<>();
    private static final String TAG = "LevelInfoAdapter";
    /**
     * Looked up by the holders only when a row is tapped; a null value means taps do nothing.
     */
    private OnItemClickListener itemClickListener;
    private OnItemDeleteListener deleteListener;

    public LevelInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LevelInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is given for layout params, but attachToRoot is false because RecyclerView
        // adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_content, parent, false);
        LevelInfoViewHolder viewHolder = new LevelInfoViewHolder(v, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LevelInfoViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        final LevelInfoItem item = items.get(position);
        holder.bind(context, item);
    }

    public void removeItem(int position) {
        // A position outside zero to size minus one throws from ArrayList.remove before any notice
        // goes out.
        items.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one shift up and are rebound. Removing position 2 of six rows
        // leaves five, and positions 2 to 4 are refreshed; removing the last row sends no range,
        // since the position then equals the size.
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemType(items.get(position), null);
    }

    // Every row uses the same view type.
    private static int itemType(LevelInfoItem item, List<String> params) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps in the new rows but sends no notice to the RecyclerView, so the screen changes only
     * after a notify call. A null list throws after the old rows are gone.
     */
    public void setItems(List<LevelInfoItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * New rows go after the existing ones, and the whole list is redrawn with
     * notifyDataSetChanged.
     */
    public void addItems(List<LevelInfoItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearItems() {
        this.items.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    private void showDislikePopup(View anchor, final int position, final LevelInfoItem item) {
        TextView popupView = new TextView(context);
        popupView.setText("我不感兴趣");
        popupView.setTextColor(0xFFFFFFFF);
        popupView.setBackgroundResource(R.drawable.btn_popup_bg_selector);
        popupView.setPadding(16, 8, 16, 8);

        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (deleteListener != null) {
                    deleteListener.onItemDelete(item);
                }
                removeItem(position);
            }
        });

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0], location[1]);
    }

    public static class LevelInfoViewHolder extends RecyclerView.ViewHolder {

        TextView levelText;

        TextView headNameText;

        TextView empiricalText;

        TextView superAuthorText;

        /**
         * The row view, kept so findView and bind can use it.
         */
        private View itemView;

        /**
         * Held weakly, so the holder alone does not keep the adapter reachable.
         */
        private WeakReference<LevelInfoAdapter> adapterRef = null;

        public LevelInfoViewHolder(View itemView, LevelInfoAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            this.itemView = itemView;
            levelText = (TextView) findView(R.id.level_show);
            headNameText = (TextView) findView(R.id.head_name);
            empiricalText = (TextView) findView(R.id.empirical_show);
            superAuthorText = (TextView) findView(R.id.super_author);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * Called for each bind, including reuse of a recycled holder. All four texts and the click
         * listener are therefore set every time, so nothing from the row's earlier item remains.
         */
        public void bind(final Context context, LevelInfoItem item) {
            levelText.setText(item.getLevel());
            headNameText.setText(item.getHead());
            empiricalText.setText(item.getEmpirical());
            superAuthorText.setText(item.getSuper_author());
            // The click listener reads the item from this tag, so a recycled row reports the item
            // it shows now.
            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("editinfoadapter", "sllslslsl");
                    // An empty reference means the adapter has been collected, and the tap is
                    // ignored.
                    if (adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().itemClickListener != null) {
                        LevelInfoItem item = (LevelInfoItem) v.getTag();
                        adapterRef.get().itemClickListener.onItemClick(item);
                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(LevelInfoItem item);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(LevelInfoItem item);
    }
}
