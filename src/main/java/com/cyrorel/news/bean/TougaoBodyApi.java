/*
 * Request body assembled through setters. It holds a BasicBean with user id, section, title,
 * content, location and flags, a list of FilesBean entries, and one question with its type and
 * vote options. The question, questionType and votes fields match the three values VoteBean holds,
 * so a VoteBean's contents map onto them field for field. It does not extend BaseResponse.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class TougaoBodyApi {

    /**
     * Null until setBasic is called. getBasic returns the same instance, so callers can still fill
     * it in after attaching it.
     */
    private BasicBean basic;
    private List<FilesBean> files;
    private String question;
    private String questionType;
    private List<String> votes;

    public BasicBean getBasic() {
        return basic;
    }

    public void setBasic(BasicBean basic) {
        this.basic = basic;
    }

    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<String> getVotes() {
        return votes;
    }

    public void setVotes(List<String> votes) {
        this.votes = votes;
    }

    public static class BasicBean {

        private String userId;
        private String sectionName;
        private String sectionCode;
        private String title;
        /**
         * showType and isAllowEditor are ints, so they stay at the default 0 when their setters
         * are never called.
         */
        private int showType;
        private String content;
        private String hasVideo;
        private String location;
        /**
         * The coordinates are Strings, so they are passed on exactly as the caller formatted them,
         * with no numeric rounding.
         */
        private String longitude;
        private String latitude;
        private int isAllowEditor;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public void setSectionCode(String sectionCode) {
            this.sectionCode = sectionCode;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHasVideo(String hasVideo) {
            this.hasVideo = hasVideo;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setIsAllowEditor(int isAllowEditor) {
            this.isAllowEditor = isAllowEditor;
        }
    }

    /**
     * Describes one attached file by newName, hdPictureUrl, suffix and isShow, through setters
     * only.
     */
    public static class FilesBean {

        private String newName;
        private String hdPictureUrl;
        private String suffix;
        /**
         * An int, so an unset isShow stays 0.
         */
        private int isShow;

        public void setNewName(String newName) {
            this.newName = newName;
        }

        public void setHdPictureUrl(String hdPictureUrl) {
            this.hdPictureUrl = hdPictureUrl;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }
}
