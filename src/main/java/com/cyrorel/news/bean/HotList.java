/*
 * Parses a response whose object key holds a list of HotListBean entries, each mapped key by key
 * with SerializedName. Six entry fields have setters. nickName, msgCount and userImg have only
 * getters, so they keep whatever Gson read.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotList extends BaseResponse {


    /**
     * A missing object key leaves this null, and getObject then returns null rather than an empty
     * list.
     */
    @SerializedName("object")
    private List<HotListBean> mObject;


    public List<HotListBean> getObject() {
        return mObject;
    }

    public void setObject(List<HotListBean> object) {
        this.mObject = object;
    }

    /**
     * This is a non-static inner class, so creating one in code needs an enclosing HotList
     * instance.
     */
    public class HotListBean {

        @SerializedName("id")
        private String mId;
        @SerializedName("onlineNumber")
        private String mOnlineNumber;
        /**
         * sort and status are boxed Long, so an absent key gives null, and unboxing that null to
         * long throws NullPointerException.
         */
        @SerializedName("sort")
        private Long mSort;
        @SerializedName("status")
        private Long mStatus;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("viewCount")
        private String mViewCount;
        @SerializedName("nickName")
        private String mNickName;
        /**
         * As a primitive, msgCount reads 0 when its key is absent, while the counts kept as
         * strings read null.
         */
        @SerializedName("msgCount")
        private int mMsgCount;
        @SerializedName("userImg")
        private String mUserImg;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public String getOnlineNumber() {
            return mOnlineNumber;
        }

        public void setOnlineNumber(String onlineNumber) {
            this.mOnlineNumber = onlineNumber;
        }

        public Long getSort() {
            return mSort;
        }

        public void setSort(Long sort) {
            this.mSort = sort;
        }

        public Long getStatus() {
            return mStatus;
        }

        public void setStatus(Long status) {
            this.mStatus = status;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public String getViewCount() {
            return mViewCount;
        }

        public void setViewCount(String viewCount) {
            this.mViewCount = viewCount;
        }

        public String getNickName() {
            return mNickName;
        }

        public int getMsgCount() {
            return mMsgCount;
        }

        public String getUserImg() {
            return mUserImg;
        }
    }
}
