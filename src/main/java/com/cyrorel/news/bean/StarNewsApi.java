/*
 * Response whose payload is a list of entries with id, code, lableName, title, content, creation
 * time, a String viewCount and attached files, read-only through getters. Nothing here initializes
 * the list, so getObject() returns null until the response is populated.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class StarNewsApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String code;
        private String lableName;
        private String title;
        private String content;
        private long createTime;
        private String viewCount;
        private List<SystemFilesListBean> systemFilesList;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getLableName() {
            return lableName;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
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
         * Empty subclass of the shared SystemFilesListBean that gives this response its own nested
         * files type.
         */
        public static class SystemFilesListBean extends com.cyrorel.news.bean.SystemFilesListBean {
        }
    }
}
