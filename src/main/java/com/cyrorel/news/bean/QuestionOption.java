package com.cyrorel.news.bean;

import com.b.a.a.c_2;

public class QuestionOption {
    /**
     * mPrecent is kept as a String, so no numeric parsing happens here. mVoteId is a Long and may
     * be null.
     */
    @c_2(a = "precent")
    private String mPrecent;
    @c_2(a = "voteId")
    private Long mVoteId;
    @c_2(a = "voteName")
    private String mVoteName;

    public String getPrecent() {
        return mPrecent;
    }

    public void setPrecent(String precent) {
        mPrecent = precent;
    }

    public Long getVoteId() {
        return mVoteId;
    }

    public void setVoteId(Long voteId) {
        mVoteId = voteId;
    }

    public String getVoteName() {
        return mVoteName;
    }

    public void setVoteName(String voteName) {
        mVoteName = voteName;
    }

}
