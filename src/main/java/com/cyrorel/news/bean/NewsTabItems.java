/*
 * A holder for a list of NewsTabItem that starts out empty.
 */
package com.cyrorel.news.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsTabItems {
    private List<NewsTabItem> mItems = new ArrayList<>();

    public List<NewsTabItem> getItems() {
        return mItems;
    }

    public void setItems(List<NewsTabItem> items) {
        // This replaces the list by reference, and a null argument makes getItems return null.
        mItems = items;
    }
}
