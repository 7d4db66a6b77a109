/*
 * Response whose payload is a list of entries, each with id, title, content, location, section
 * code, creation time, two vote-related string flags and attached files. Every field is read-only
 * except existVote, which has a setter so callers can overwrite it on entries already received.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class SelectMySideNewsApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String title;
        private String content;
        private String location;
        /**
         * Only a section code here, with no section name, unlike QueryTouGaoApi entries.
         */
        private String sectionCode;
        private long createTime;
        private String existVote;
        private String existVoteAward;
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

        public String getLocation() {
            return location;
        }

        public String getSectionCode() {
            return sectionCode;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getExistVote() {
            return existVote;
        }

        public void setExistVote(String existVote) {
            this.existVote = existVote;
        }

        public String getExistVoteAward() {
            return existVoteAward;
        }

        public List<SystemFilesListBean> getSystemFilesList() {
            return systemFilesList;
        }

        /**
         * Empty subclass that only gives this response its own nested files type.
         */
        public static class SystemFilesListBean extends com.cyrorel.news.bean.SystemFilesListBean {
        }
    }
}
