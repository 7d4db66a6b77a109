/*
 * Response whose payload is a list of entries, each carrying an id, title, content, author nick
 * name, creation time, view count and attached files. The outer class only adds that list to what
 * BaseResponse carries. Every nested type exposes getters only, so nothing in this code sets the
 * fields.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class MyCollectionQueryApi extends BaseResponse {

    /**
     * Never initialized here, so it stays null until filled from outside; check it before
     * iterating.
     */
    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String title;
        private String content;
        private String nickName;
        private long createTime;
        private String viewCount;
        private List<SystemFilesListBean> systemFilesList;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickName() {
            return nickName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getViewCount() {
            return viewCount;
        }

        public List<SystemFilesListBean> getSystemFilesList() {
            return systemFilesList;
        }

        /**
         * Empty subclass: it adds nothing to the shared SystemFilesListBean and only gives this
         * response its own nested type name.
         */
        public static class SystemFilesListBean extends com.cyrorel.news.bean.SystemFilesListBean {
        }
    }
}
