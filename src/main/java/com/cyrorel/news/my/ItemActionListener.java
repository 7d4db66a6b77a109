package com.cyrorel.news.my;

import android.support.v7.widget.RecyclerView;

/**
 * Row lifecycle callbacks, each given the row's holder and its position.
 */
public interface ItemActionListener {

    void onItemBind(RecyclerView.ViewHolder holder, int position);

    void onItemRecycled(RecyclerView.ViewHolder holder, int position);

    void onItemDrop(RecyclerView.ViewHolder holder, int position);

    void onItemDrag(RecyclerView.ViewHolder holder, int position);

    void onItemSwipe(RecyclerView.ViewHolder holder, int position);
}
