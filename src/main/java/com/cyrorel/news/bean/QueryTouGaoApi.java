/*
 * Response whose payload is a list of entries, each with id, title, content, section name, an int
 * status, three string flags about votes, and attached files. Entries are read-only except
 * existVote, which has a setter so callers can change it after the entries arrive.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class QueryTouGaoApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String title;
        private String content;
        private String sectionName;
        private int status;
        /**
         * Held as a String, not a boolean, so any check on it must compare against the exact
         * string values it is given.
         */
        private String existVote;
        private String existVoteAward;
        private String voteFinished;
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

        public String getSectionName() {
            return sectionName;
        }

        public int getStatus() {
            return status;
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

        public String getVoteFinished() {
            return voteFinished;
        }

        public List<SystemFilesListBean> getSystemFilesList() {
            return systemFilesList;
        }

        public static class SystemFilesListBean extends com.cyrorel.news.bean.SystemFilesListBean {
        }
    }
}
