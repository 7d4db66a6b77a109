package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrokeSelected extends BaseResponse {


    @SerializedName("object")
    private AllBrokeList mObject;

    public AllBrokeList getmObject() {
        return mObject;
    }

    public void setmObject(AllBrokeList mObject) {
        this.mObject = mObject;
    }

    /**
     * This is an inner class, not a static one, so each instance needs an enclosing BrokeSelected.
     * None of its fields carry a SerializedName name. The count is a String and the three lists are separate.
     */
    public class AllBrokeList {

        private String brokeCount;
        private List<Broke> mostHot;
        private List<Broke> mostNews;
        private List<Broke> mostWorth;

        public String getBrokeCount() {
            return brokeCount;
        }

        public void setBrokeCount(String brokeCount) {
            this.brokeCount = brokeCount;
        }

        public List<Broke> getMostHot() {
            return mostHot;
        }

        public void setMostHot(List<Broke> mostHot) {
            this.mostHot = mostHot;
        }

        public List<Broke> getMostNews() {
            return mostNews;
        }

        public void setMostNews(List<Broke> mostNews) {
            this.mostNews = mostNews;
        }

        public List<Broke> getMostWorth() {
            return mostWorth;
        }

        public void setMostWorth(List<Broke> mostWorth) {
            this.mostWorth = mostWorth;
        }


    }
}
