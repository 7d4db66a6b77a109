/*
 * Backs a channel editor in which one flat position space covers both headers and both channel
 * lists, and getItemViewType maps each position to its section. setItems and setDefaultItems
 * supply the lists, and refreshItems derives the other channels from them. Taps here and drags
 * from ChannelTouchCallback edit myItems and otherItems in place. myItems is the list object the
 * caller passed in, so these edits show up in that list and in what getItems returns.
 */
package com.cyrorel.news.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.NewsTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel grid: a header, the user's channels, a second header, then the default channels the
 * user has not picked. View types 0 and 2 are the headers, 1 the user's channels, 3 the others.
 * In edit mode a long press drags one of the user's channels and a tap moves it to the others; a
 * tap on another channel adds it to the user's channels.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public static final int TYPE_MY_HEADER = 0;
  public static final int TYPE_MY = 1;
  public static final int TYPE_OTHER_HEADER = 2;
  public static final int TYPE_OTHER = 3;

  public interface OnItemClickListener {
    void onItemClick(View v, int position);
  }

  private Context context;
  private ItemTouchHelper itemTouchHelper;
  private List<NewsTabItem> myItems = new ArrayList<>();
  private List<NewsTabItem> otherItems = new ArrayList<>();
  /**
   * The full set of channels on offer; otherItems is rebuilt from it only when refreshItems runs,
   * so setDefaultItems alone changes nothing on screen.
   */
  private List<NewsTabItem> defaultItems = new ArrayList<>();
  /**
   * Controls header texts, remove icons, tap-to-remove and dragging; it changes only in
   * enterEditMode and exitEditMode, and both redraw every row.
   */
  private boolean editMode = false;
  private OnItemClickListener onItemClickListener;

  public ChannelAdapter(Context context, ItemTouchHelper itemTouchHelper) {
    this.context = context;
    this.itemTouchHelper = itemTouchHelper;
  }

  public void setItems(List<NewsTabItem> items) {
    this.myItems = items;
    notifyDataSetChanged();
  }

  public void setDefaultItems(List<NewsTabItem> items) {
    this.defaultItems = items;
  }

  /**
   * Rebuilds the other channels from the defaults, leaving out codes the user already has.
   */
  public void refreshItems() {
    // A default whose code is null is always kept, because indexOfCode never matches a null code.
    otherItems = new ArrayList<>();
    for (NewsTabItem item : defaultItems) {
      if (indexOfCode(myItems, item.getCode()) < 0) {
        otherItems.add(item);
      }
    }
    notifyDataSetChanged();
  }

  public List<NewsTabItem> getItems() {
    return myItems;
  }

  public List<NewsTabItem> getSelectedItems() {
    return myItems;
  }

  public boolean isEditMode() {
    return editMode;
  }

  public void enterEditMode(RecyclerView recyclerView) {
    editMode = true;
    notifyDataSetChanged();
  }

  public void exitEditMode(RecyclerView recyclerView) {
    editMode = false;
    notifyDataSetChanged();
  }

  public int getItemSpan(int position) {
    return getItemViewType(position);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  /**
   * Moves one of the user's channels between two adapter positions of type 1.
   */
  public void moveItem(int fromPosition, int toPosition) {
    // Adapter positions are one more than myItems indices because of the header at 0; for example,
    // a drag from position 2 to 4 moves myItems[1] to index 3.
    NewsTabItem item = myItems.remove(fromPosition - 1);
    myItems.add(toPosition - 1, item);
    notifyItemMoved(fromPosition, toPosition);
  }

  /**
   * With three user channels, position 0 is the first header, 1 to 3 are the user's channels, 4 is
   * the second header and 5 onward are the others.
   */
  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return TYPE_MY_HEADER;
    }
    if (position <= myItems.size()) {
      return TYPE_MY;
    }
    if (position == myItems.size() + 1) {
      return TYPE_OTHER_HEADER;
    }
    return TYPE_OTHER;
  }

  @Override
  public int getItemCount() {
    // Both headers are always counted, so with no channels at all the adapter still has two
    // positions.
    return myItems.size() + otherItems.size() + 2;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER) {
      return new HeaderHolder(inflater.inflate(R.layout.channel_header_item, parent, false));
    }
    return new ChannelHolder(inflater.inflate(R.layout.channel_grid_item, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Header texts depend on editMode, which is why toggling it redraws every row. Other channels
    // are read at position minus myItems size minus 2: with three user channels, position 5 reads
    // otherItems[0].
    int viewType = getItemViewType(position);
    if (viewType == TYPE_MY_HEADER) {
      ((HeaderHolder) holder).titleView.setText(editMode ? "我的频道（长按拖动排序，点击移除）" : "我的频道");
    } else if (viewType == TYPE_OTHER_HEADER) {
      ((HeaderHolder) holder).titleView.setText("更多频道（点击添加）");
    } else if (viewType == TYPE_MY) {
      ((ChannelHolder) holder).bind(myItems.get(position - 1), editMode);
    } else {
      ((ChannelHolder) holder).bind(otherItems.get(position - myItems.size() - 2), false);
    }
  }

  /**
   * Linear search that returns the first index whose code equals the given one, or -1; an entry
   * with a null code never matches.
   */
  private static int indexOfCode(List<NewsTabItem> items, String code) {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getCode() != null && items.get(i).getCode().equals(code)) {
        return i;
      }
    }
    return -1;
  }

  private void onChannelClick(RecyclerView.ViewHolder holder, View v) {
    // Uses the holder's current position rather than one captured at bind time, because rows shift
    // after moves and removals; taps made while that position is unknown are ignored.
    int position = holder.getAdapterPosition();
    if (position == RecyclerView.NO_POSITION) {
      return;
    }
    int viewType = getItemViewType(position);
    if (viewType == TYPE_MY && editMode) {
      // A removed channel goes to the front of the other channels, and a picked channel goes to
      // the end of the user's; both lists change in place before the full redraw.
      NewsTabItem item = myItems.remove(position - 1);
      otherItems.add(0, item);
      notifyDataSetChanged();
    } else if (viewType == TYPE_OTHER) {
      NewsTabItem item = otherItems.remove(position - myItems.size() - 2);
      myItems.add(item);
      notifyDataSetChanged();
    }
    // The listener gets the position that was tapped, which after the move already belongs to
    // another row.
    if (onItemClickListener != null) {
      onItemClickListener.onItemClick(v, position);
    }
  }

  class HeaderHolder extends RecyclerView.ViewHolder {
    TextView titleView;

    HeaderHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.tv_channel_header);
    }
  }

  class ChannelHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    ImageView removeView;

    ChannelHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.tv_channel_name);
      removeView = (ImageView) itemView.findViewById(R.id.iv_channel_remove);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onChannelClick(ChannelHolder.this, v);
        }
      });
      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // Outside edit mode, or on any row that is not one of the user's channels, the long
          // press is left unhandled. Drags start only from here, because ChannelTouchCallback
          // turns off long-press drag.
          if (editMode && getItemViewType() == TYPE_MY) {
            itemTouchHelper.startDrag(ChannelHolder.this);
            return true;
          }
          return false;
        }
      });
    }

    void bind(NewsTabItem item, boolean removable) {
      nameView.setText(item.getLableName());
      // The remove icon shows only for the user's channels in edit mode; other channels are always
      // bound with false.
      removeView.setVisibility(removable ? View.VISIBLE : View.GONE);
    }
  }
}
