/*
 * Request object built with setters, holding a news id, a user id and, for each question, its id,
 * isMust and a list of option ids. It follows the questionnaire response's shape but keeps only
 * ids, so a submission holds references rather than question or option text.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class SubmitQuestionPost {

    private String newsId;
    private String userId;
    private List<NewsQuestionBean> questionsList;

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQuestionsList(List<NewsQuestionBean> questionsList) {
        this.questionsList = questionsList;
    }

    public static class NewsQuestionBean {

        private String id;
        private String isMust;
        private List<NewsVoteBean> newsVoteList;

        public void setId(String id) {
            this.id = id;
        }

        public void setIsMust(String isMust) {
            this.isMust = isMust;
        }

        public void setNewsVoteList(List<NewsVoteBean> newsVoteList) {
            this.newsVoteList = newsVoteList;
        }

        /**
         * Carries nothing but an option id.
         */
        public static class NewsVoteBean {

            private String id;

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
