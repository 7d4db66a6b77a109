/*
 * Shows one vote option as a row with its text, a progress bar, its percentage of votes and a
 * radio button; the row's checked state is the radio button's, so a list can check and uncheck it
 * through Checkable.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrorel.news.R;

public class VoteItemView extends FrameLayout implements Checkable {

    TextView titleView;
    TextView percentView;
    ProgressBar progressBar;
    RadioButton radioButton;
    Context context;
    
    public VoteItemView(Context context) {
        super(context);
        
        this.context = context;
        inflate(context, R.layout.hotnews_vote_list_item, this);


        titleView = (TextView) findViewById(R.id.vote_item_text);
        progressBar = (ProgressBar) findViewById(R.id.vote_item_progress);
        // Progress runs from 0 to 100 so it matches the whole-number percentage set in bind.
        progressBar.setMax(100);
        percentView = (TextView) findViewById(R.id.vote_item_percent);

        radioButton = (RadioButton) findViewById(R.id.vote_item_radio);
    }

    public void bind(String text, String percent, boolean showRadioButton) {
        titleView.setText(text);
        // percent is a fraction: "0.375" gives 37.5, which is truncated to 37 and shown as 37% and
        // as bar progress 37; a non-numeric or null string throws.
        int progress = (int)(Float.parseFloat(percent) * 100.0f);
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
        // whether or not the button shows.
        radioButton.setVisibility(showRadioButton ? View.VISIBLE: View.INVISIBLE);
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void toggle() {
        radioButton.toggle();
    }
}
