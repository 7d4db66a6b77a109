/*
 * Binds a list of Broke items into rows whose layout depends on limited, and sets each row's tap
 * handler at bind time. updateBrokes pages data in: page 1 replaces the list and later pages
 * append to it. newsId and fragment are kept only for the fallback BrokeClickListener.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.Broke;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Broke rows of one news item. Limited mode shows title rows only; the full list also shows
 * author, time and views. A row tap goes to the click listener, or to BrokeClickListener when none
 * is set.
 */
public class BrokeListAdapter extends RecyclerView.Adapter<BrokeListAdapter.BrokeHolder> {

  public interface OnBrokeClickListener {
    void onBrokeClick(Broke broke);
  }

  /**
   * Starts empty so getItemCount works before any data arrives.
   */
  private List<Broke> brokes = new ArrayList<>();
  private String newsId;
  private Context context;
  private Fragment fragment;
  /**
   * Read in onCreateViewHolder, so setLimited affects only holders created afterwards; changing it
   * does not redraw the list.
   */
  private boolean limited = true;
  private OnBrokeClickListener brokeClickListener;

  public BrokeListAdapter(String newsId, Context context, Fragment fragment) {
    this.newsId = newsId;
    this.context = context;
    this.fragment = fragment;
  }

  @Override
  public BrokeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    int layoutId = limited ? R.layout.hotnews_borke_item_only_title : R.layout.hotnews_broke_list_item;
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    return new BrokeHolder(view);
  }

  @Override
  public void onBindViewHolder(BrokeHolder holder, int position) {
    holder.bind(brokes.get(position));
  }

  @Override
  public int getItemCount() {
    return brokes.size();
  }

  public void setBrokes(List<Broke> brokes) {
    this.brokes = brokes;
    notifyDataSetChanged();
  }

  public void updateBrokes(List<Broke> brokes, int page) {
    // Page 1 keeps the given list object itself, and later pages add into that same object, so the
    // caller's page-1 list grows with each page.
    if (page == 1) {
      this.brokes = brokes;
    } else {
      this.brokes.addAll(brokes);
    }
    notifyDataSetChanged();
  }

  public void setLimited(boolean limited) {
    this.limited = limited;
  }

  public void setOnBrokeClickListener(OnBrokeClickListener listener) {
    this.brokeClickListener = listener;
  }

  public class BrokeHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView titleView;
    private TextView chargeView;
    private TextView authorView;
    private TextView timeView;
    private TextView viewCountView;

    public BrokeHolder(View view) {
      super(view);
      rootView = view;
      titleView = (TextView) view.findViewById(R.id.broke_item_title);
      chargeView = (TextView) view.findViewById(R.id.broke_item_charge);
      authorView = (TextView) view.findViewById(R.id.broke_item_author);
      timeView = (TextView) view.findViewById(R.id.broke_item_time);
      viewCountView = (TextView) view.findViewById(R.id.broke_item_view_count);
    }

    public void bind(final Broke broke) {
      titleView.setText(broke.getTitleView());
      // A zero amount makes the charge label invisible rather than gone, so it keeps its space in
      // the row.
      if (!CommonUtils.isZero(broke.getBrokeAmount())) {
        chargeView.setText(broke.getAmountShowText());
        chargeView.setVisibility(View.VISIBLE);
      } else {
        chargeView.setVisibility(View.INVISIBLE);
      }
      // The null checks let one holder serve both layouts, because findViewById returns null for
      // ids a layout does not contain.
      if (authorView != null) {
        authorView.setText(broke.getNickName());
      }
      if (timeView != null) {
        timeView.setText(TimeUtils.timeAgo(broke.getCreateTime()));
      }
      if (viewCountView != null) {
        viewCountView.setText(context.getString(R.string.view_count, broke.getViewCount()));
      }
      // A new listener is set on every bind so a recycled row opens the broke it currently shows.
      // brokeClickListener is read at tap time, so a listener set after binding still takes
      // effect.
      rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (brokeClickListener != null) {
            brokeClickListener.onBrokeClick(broke);
          } else {
            new BrokeClickListener(fragment, broke, newsId).onClick(v);
          }
        }
      });
    }
  }
}
