/*
 * Backs a ListView of vote options. Each option becomes a VoteItemView that shows its name and
 * share of votes, and the radio buttons are shown or hidden for all rows at once.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrorel.news.bean.QuestionOption;

import java.util.ArrayList;
import java.util.List;

public class VoteListAdapter extends BaseAdapter {

    private List<QuestionOption> options = new ArrayList<>();
    private Context context;
    boolean showRadioButton;

    public VoteListAdapter(Context context, List<QuestionOption> options, boolean showRadioButton) {
        this.context = context;
        // The given list is kept by reference, not copied, so changes made to it appear at the
        // next redraw.
        this.options = options;
        this.showRadioButton = showRadioButton;
    }

    public void setOptions(List<QuestionOption> options, boolean showRadioButton) {
        this.options = options;
        this.showRadioButton = showRadioButton;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the vote id; because hasStableIds reports true, each option's vote id
        // must be unique and must not change.
        return options.get(position).getVoteId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoteItemView view;

        if (convertView == null) {
            // Rows are recycled: a reused convertView is rebound with this position's option, so
            // bind must set every field the row displays.
            view = new VoteItemView(context);
        } else {
            view = (VoteItemView) convertView;
        }

        view.bind(options.get(position).getVoteName(), options.get(position).getPrecent(), showRadioButton);
        return view;
    }
}
