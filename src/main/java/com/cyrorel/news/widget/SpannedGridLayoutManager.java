/*
 * Grid layout manager that also keeps the span count given to its constructor in its own field.
 */
package com.cyrorel.news.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class SpannedGridLayoutManager extends GridLayoutManager {


    private int spanCount;

    public SpannedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.spanCount = spanCount;
    }
}
