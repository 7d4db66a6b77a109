package com.cyrorel.news.bean;

import com.b.a.a.c_2;

import java.util.List;

/**
 * The two fields are named in c_2 as newsBrokeList and total. total is kept as a String.
 */
public class BrokeAppendDetail {

    @c_2(a = "newsBrokeList")
    private List<NewsBrokeList> mNewsBrokeList;
    @c_2(a = "total")
    private String mTotal;

    public List<NewsBrokeList> getNewsBrokeList() {
        return mNewsBrokeList;
    }

    public void setNewsBrokeList(List<NewsBrokeList> newsBrokeList) {
        this.mNewsBrokeList = newsBrokeList;
    }

    public String getTotal() {
        return mTotal;
    }

    public void setTotal(String total) {
        this.mTotal = total;
    }


}
