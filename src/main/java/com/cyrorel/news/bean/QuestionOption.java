/*
 * One poll option, mapped by Gson: its vote id, its name and its share.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

public class QuestionOption {
    /**
     * The key "precent" is spelled as the JSON sends it. The value stays a String and is never
     * parsed here.
     */
    @SerializedName("precent")
    private String mPrecent;
    @SerializedName("voteId")
    private Long mVoteId;
    @SerializedName("voteName")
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
