package com.cyrorel.news.bean;

import com.b.a.a.c_2;

import java.util.List;

public class BrokeList extends BaseResponse {


    /**
     * The list is held under the name object given in c_2.
     */
    @c_2(a = "object")
    private List<Broke> mObject;


    public List<Broke> getmObject() {
        return mObject;
    }

    public void setmObject(List<Broke> mObject) {
        this.mObject = mObject;
    }


}
