/*
 * Shows a numbered list of vote questions that the user can reorder by dragging with the given
 * ItemTouchHelper. A drag starts only when a move comes more than 100 ms after the finger went
 * down. The list passed to the constructor is used and returned as is, so editing methods change
 * the caller's list and send the matching RecyclerView notification. Index numbers are taken from
 * the position at bind time, which is why removal rebinds the rows after it.
 */
package com.cyrorel.news.publish;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.VoteBean;

import java.util.ArrayList;

public class VoteSortAdapter extends RecyclerView.Adapter<VoteSortAdapter.SortViewHolder> {
    private Context context;
    private ArrayList<VoteBean> items;
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    OnItemClickListener itemClickListener;
    /**
     * Time of the last touch-down on any row; a single field shared by all rows and cleared to 0
     * on up or cancel.
     */
    private long lastDownTime;
    /**
     * Time a finger must stay down before a move starts a drag, in milliseconds.
     */
    private static final long LONG_PRESS_DELAY_MS = 100;


    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keeps a reference to the items list rather than a copy, so the owner's list and the
     * adapter's list stay the same object.
     */
    public VoteSortAdapter(Context context, ArrayList<VoteBean> items, android.support.v7.widget.helper.ItemTouchHelper touchHelper) {

        this.items = items;
        this.context = context;
        this.touchHelper = touchHelper;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sortView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_question_sort_list_item, parent, false);
        return new SortViewHolder(sortView);
    }

    @Override
    public void onBindViewHolder(final SortViewHolder holder, final int position) {
        VoteBean item = items.get(position);

        // Numbering starts at 1, so position 0 shows "1".
        holder.indexView.setText(String.valueOf(position + 1));
        holder.titleView.setText(item.getQuestion());


        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // A move more than 100 ms after the down starts a drag; for example, a down at t
                // and a move at t+150 drags, while a move at t+50 does not. Returning false lets
                // the row keep handling its own touches.
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        lastDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - lastDownTime > LONG_PRESS_DELAY_MS) {
                            touchHelper.startDrag(holder);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastDownTime = 0;
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void addItem(VoteBean item) {
        items.add(item);
        // The new item goes at the end, so only the last position is announced as inserted.
        notifyItemInserted(items.size() - 1);

    }

    public VoteBean getItem(int position) {
        return items.get(position);
    }

    public void setItem(int position, VoteBean item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<VoteBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // After removing position 1 from five items, four remain, so positions 1 to 3 are rebound
        // and renumbered 2 to 4; if the last item was removed, no row needs renumbering.
        if (position != items.size()) {
            // Refreshes the index numbers shown on the items after the removed one.
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    /**
     * Returns the live list, not a copy, so it reflects drag reordering and edits.
     */
    public ArrayList<VoteBean> getItems() {
        return items;
    }


    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {

        TextView indexView,titleView;

        public SortViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) findView(R.id.tv_sort);
            titleView = (TextView) findView(R.id.tv_title);

        }



        private View findView(int id) {
            return itemView.findViewById(id);
        }



    }
}
