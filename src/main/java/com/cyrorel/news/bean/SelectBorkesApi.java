/*
 * Response whose payload is a list of entries. Each has amount and count strings, content,
 * frameContent, an id, the author's nick name and user id, a creation time, int counters and
 * attached files. Unlike the sibling responses, its files list uses the shared SystemFilesListBean
 * directly instead of an empty nested subclass.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class SelectBorkesApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        /**
         * brokeAmount and childBrokeCount are Strings while the counters below are ints, so parse
         * these two before any arithmetic.
         */
        private String brokeAmount;
        private String childBrokeCount;
        private String content;
        private long createTime;
        private String frameContent;
        private String id;
        private String nickName;
        private int showType;
        private String title;
        private int unlikeCount;
        private String userId;
        /**
         * viewCount is an int here, whereas several sibling responses hold viewCount as a String.
         */
        private int viewCount;
        private int viewCountfree;
        private List<SystemFilesListBean> systemFilesList;

        public String getBrokeAmount() {
            return brokeAmount;
        }

        public String getChildBrokeCount() {
            return childBrokeCount;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getFrameContent() {
            return frameContent;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public int getShowType() {
            return showType;
        }

        public String getTitle() {
            return title;
        }

        public int getUnlikeCount() {
            return unlikeCount;
        }

        public String getUserId() {
            return userId;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getViewCountfree() {
            return viewCountfree;
        }

        public List<SystemFilesListBean> getSystemFilesList() {
            return systemFilesList;
        }
    }
}
