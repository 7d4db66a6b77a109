package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrokeList extends BaseResponse {


    /**
     * The list is held under the name object given in SerializedName.
     */
    @SerializedName("object")
    private List<Broke> mObject;


    public List<Broke> getmObject() {
        return mObject;
    }

    public void setmObject(List<Broke> mObject) {
        this.mObject = mObject;
    }


}
