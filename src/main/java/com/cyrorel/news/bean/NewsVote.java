/*
 * A plain holder that pairs a question id with one vote option's name and its support count. It
 * has no logic beyond getters and setters.
 */
package com.cyrorel.news.bean;

public class NewsVote {

    private String questionId;
    private String voteName;
    /**
     * A boxed Long, so it reads null until it is set.
     */
    private Long supportNumber;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getVoteName() {
        return voteName;
    }

    public void setVoteName(String voteName) {
        this.voteName = voteName;
    }

    public Long getSupportNumber() {
        return supportNumber;
    }

    public void setSupportNumber(Long supportNumber) {
        this.supportNumber = supportNumber;
    }
}
