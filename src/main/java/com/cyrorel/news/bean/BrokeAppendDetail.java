package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The two fields are named in SerializedName as newsBrokeList and total. total is kept as a String.
 */
public class BrokeAppendDetail {

    @SerializedName("newsBrokeList")
    private List<NewsBrokeList> mNewsBrokeList;
    @SerializedName("total")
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
