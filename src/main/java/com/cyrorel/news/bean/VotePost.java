/*
 * Request body that adds investId and questionId to the token and userId handled by BasePostBody.
 */
package com.cyrorel.news.bean;

public class VotePost extends BasePostBody {
    private String investId;
    private String questionId;

    public VotePost(String token, String userId, String investId, String questionId) {
        // The base class takes token and userId first; the two extra ids are then set through the
        // public setters.
        super(token, userId);
        setInvestId(investId);
        setQuestionId(questionId);
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
