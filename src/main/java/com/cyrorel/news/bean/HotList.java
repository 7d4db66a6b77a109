package com.cyrorel.news.bean;

import com.b.a.a.c_2;

import java.util.List;

public class HotList extends BaseResponse {


    @c_2(a = "object")
    private List<HotListBean> mObject;


    public List<HotListBean> getObject() {
        return mObject;
    }

    public void setObject(List<HotListBean> object) {
        this.mObject = object;
    }

    /**
     * This is an inner class, so each instance needs an enclosing HotList. sort and status are
     * boxed Long values and may be null; unboxing a null one into a long throws
     * NullPointerException. onlineNumber and viewCount are kept as strings.
     */
    public class HotListBean {

        @c_2(a = "id")
        private String mId;
        @c_2(a = "onlineNumber")
        private String mOnlineNumber;
        @c_2(a = "sort")
        private Long mSort;
        @c_2(a = "status")
        private Long mStatus;
        @c_2(a = "title")
        private String mTitle;
        @c_2(a = "viewCount")
        private String mViewCount;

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
    }
}
