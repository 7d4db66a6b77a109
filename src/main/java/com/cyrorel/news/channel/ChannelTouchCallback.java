/*
 * ItemTouchHelper callback that reads edit mode and row types from the RecyclerView's
 * ChannelAdapter and forwards each accepted move to moveItem.
 */
package com.cyrorel.news.channel;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag reorder of the user's channels while the ChannelAdapter is in edit mode; drags start from
 * the adapter's long press.
 */
public class ChannelTouchCallback extends ItemTouchHelper.Callback {

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    ChannelAdapter adapter = (ChannelAdapter) recyclerView.getAdapter();
    // Zero flags make a row immovable, so headers, other channels and every row outside edit mode
    // cannot be dragged.
    if (adapter == null || !adapter.isEditMode() || viewHolder.getItemViewType() != ChannelAdapter.TYPE_MY) {
      return 0;
    }
    // Grid cells can move in all four directions; swipe flags are zero.
    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    return makeMovementFlags(dragFlags, 0);
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    // Refusing header and other-channel targets keeps a dragged channel within positions 1 to
    // myItems size, where moveItem's minus-one indexing holds.
    if (target.getItemViewType() != ChannelAdapter.TYPE_MY) {
      return false;
    }
    ChannelAdapter adapter = (ChannelAdapter) recyclerView.getAdapter();
    adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return false;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return false;
  }
}
