package com.cyrorel.news.my;

import android.support.v7.widget.RecyclerView;

/**
 * Taps on a row and on its vote, vote view, vote bonus and more-bonus texts, each given the row's
 * holder and its position.
 */
public interface ItemActionListener {

    void onItemClick(RecyclerView.ViewHolder holder, int position);

    void onVoteClick(RecyclerView.ViewHolder holder, int position);

    void onVoteViewClick(RecyclerView.ViewHolder holder, int position);

    void onVoteBonusClick(RecyclerView.ViewHolder holder, int position);

    void onVoteMoreBonusClick(RecyclerView.ViewHolder holder, int position);
}
