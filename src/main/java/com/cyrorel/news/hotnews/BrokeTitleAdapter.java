/*
 * Lists broke entries by title only, with a charge label for priced ones. Each row gets a
 * BrokeClickListener that opens the pay or detail screen. Lists passed in by the caller are kept
 * by reference.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.Broke;
import com.cyrorel.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BrokeTitleAdapter extends RecyclerView.Adapter<BrokeTitleAdapter.TitleHolder> {

  private List<Broke> brokes = new ArrayList<>();
  private Activity activity;
  private String newsId;

  public BrokeTitleAdapter(String newsId, Activity activity) {
    this.newsId = newsId;
    this.activity = activity;
  }

  @Override
  public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.hotnews_borke_item_only_title, parent, false);
    return new TitleHolder(view);
  }

  @Override public void onBindViewHolder(TitleHolder holder, int position) {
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

  /**
   * Page 1 takes the given list as it is. Later pages are appended into whatever list is held,
   * which may be a list the caller passed in earlier.
   */
  public void updateBrokes(List<Broke> brokes, int page) {
    if (page == 1) {
      this.brokes = brokes;
    } else {
      this.brokes.addAll(brokes);
    }
    notifyDataSetChanged();
  }

  public class TitleHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView titleView;
    private TextView chargeView;

    public TitleHolder(View view) {
      super(view);
      this.rootView = view;
      titleView = (TextView) rootView.findViewById(R.id.broke_item_title);
      chargeView = (TextView) rootView.findViewById(R.id.broke_item_charge);
    }

    public void bind(Broke data) {
      if (data != null) {
        titleView.setText(data.getTitle());
        // INVISIBLE keeps the label's space, so titles line up whether or not an entry has a
        // price.
        if (!CommonUtils.isZero(data.getBrokeAmount())) {
          chargeView.setText(data.getAmountShowText());
          chargeView.setVisibility(View.VISIBLE);
        } else {
          chargeView.setVisibility(View.INVISIBLE);
        }
      } else {
        // A null entry hides both text views.
        titleView.setVisibility(View.INVISIBLE);
        chargeView.setVisibility(View.INVISIBLE);
      }
      // A new listener is attached on every bind, so the row always acts on the entry it currently
      // shows.
      rootView.setOnClickListener(new BrokeClickListener(activity, data, newsId));
    }
  }
}
