/*
 * Request body for adding questions to a news item: the news id, user id, a title and a list of
 * NewsQuestion. It is filled through setters and declares no getters.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class AddListNewsQuestionPost {

    private String newsId;
    private String userId;
    private String questionTitle;
    private List<NewsQuestion> questionsList;

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setQuestionsList(List<NewsQuestion> questionsList) {
        this.questionsList = questionsList;
    }
}
