/*
 * Shows a list of EditInfoItem rows, each with a name, an info text and a third text view that one
 * particular name hides, and reports a tapped row's item to a click listener. The adapter owns a
 * private list that setItems, addItems, clearItems and removeItem change, and onBindViewHolder
 * hands each item to its holder's bind. A holder looks up the listener through a weak reference to
 * the adapter only when a tap arrives, so a listener set after rows were bound is still called.
 * The tapped item is read from the row view's tag, which bind writes.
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
import com.cyrorel.news.bean.EditInfoItem;
import com.cyrorel.news.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EditInfoAdapter extends RecyclerView.Adapter<EditInfoAdapter.EditInfoViewHolder> {
    private Context context;
    /**
     * Filled by copying from the caller's list, so later changes to a list passed to setItems or
     * addItems do not reach the adapter.
     */
    private List<EditInfoItem> items = new ArrayList<>();
    private static final String TAG = "EditInfoAdapter";
    /**
     * Read by the holders at tap time; while it is null, taps on rows are ignored.
     */
    private OnItemClickListener itemClickListener;
    private OnItemDeleteListener deleteListener;

    public EditInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public EditInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row layout's own layout params take effect.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_info_content, parent, false);
        // The holder keeps the adapter so it can reach whatever click listener is set when a tap
        // happens.
        EditInfoViewHolder viewHolder = new EditInfoViewHolder(v, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EditInfoViewHolder holder, final int position) {
        LogUtil.debug(TAG, "onBindViewHolder" + position);
        final EditInfoItem item = items.get(position);
        holder.bind(context, item);
    }

    public void removeItem(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside zero to size
        // minus one, before any notification is sent.
        items.remove(position);
        notifyItemRemoved(position);
        // Rows below the removed one have moved up a place and are told to rebind. With five rows
        // and position 1, the size becomes 4 and positions 1 to 3 are refreshed. Removing the last
        // row, position 4, leaves the position equal to the new size, so no range is sent.
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemType(items.get(position), null);
    }

    // Every row uses the same view type.
    private static int itemType(EditInfoItem item, List<String> params) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the content without notifying the RecyclerView, so the change shows only after a
     * notify call or a rebind. A null list throws on addAll after the old rows are already
     * cleared.
     */
    public void setItems(List<EditInfoItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Appends after the existing rows, then redraws the whole list with notifyDataSetChanged
     * rather than a ranged insert notice.
     */
    public void addItems(List<EditInfoItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Like setItems, this sends no change notice to the RecyclerView.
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

    private void showDislikePopup(View anchor, final int position, final EditInfoItem item) {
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

    public static class EditInfoViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        TextView infoText;

        TextView backText;

        /**
         * The row view, kept so findView and bind can reach it directly.
         */
        private View itemView;

        /**
         * Weak, so a recycled or cached holder does not by itself keep the adapter reachable.
         */
        private WeakReference<EditInfoAdapter> adapterRef = null;

        public EditInfoViewHolder(View itemView, EditInfoAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            this.itemView = itemView;
            nameText = (TextView) findView(R.id.info1);
            infoText = (TextView) findView(R.id.info2);
            backText = (TextView) findView(R.id.back);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * Runs on every bind, including when a recycled holder is reused. That is why both
         * visibility branches set backText and the click listener is replaced each time. The
         * item's name must not be null, since equalsIgnoreCase is called on it.
         */
        public void bind(final Context context, EditInfoItem item) {
            nameText.setText(item.getItemname());
            infoText.setText(item.getIteminfo());
            // A row with this name hides backText; every other row shows it.
            if(item.getItemname().equalsIgnoreCase("手机号")){
                // INVISIBLE keeps the view's space in the layout, so rows with and without this
                // text keep the same layout.
                backText.setVisibility(View.INVISIBLE);
            } else {
                backText.setVisibility(View.VISIBLE);
            }
            // The tag holds the item bound now; the click listener reads it from the tapped view,
            // so a recycled row reports its current item.
            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("editinfoadapter","sllslslsl");
                    // The reference is empty once the adapter has been collected, and the tap is
                    // then dropped.
                    if (adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().itemClickListener != null) {
                        EditInfoItem item = (EditInfoItem) v.getTag();
                        adapterRef.get().itemClickListener.onItemClick(item);
                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(EditInfoItem item);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(EditInfoItem item);
    }
}
