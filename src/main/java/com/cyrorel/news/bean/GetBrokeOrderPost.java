/*
 * Collects four request values through setters, and Gson writes them under the keys given on each
 * field. The accessors drop the m prefix of the field names.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with four fields named in SerializedName. An unset type stays 0, and unset strings stay null.
 */
public class GetBrokeOrderPost {

    @SerializedName("newsId")
    private String mNewsId;

    @SerializedName("relationId")
    private String mRelationId;

    /**
     * Under Gson's default settings null strings are left out of the JSON, but this primitive is
     * always written.
     */
    @SerializedName("type")
    private int mType;

    @SerializedName("userId")
    private String mUserId;

    public String getNewsId() {
        return mNewsId;
    }

    public void setNewsId(String newsId) {
        this.mNewsId = newsId;
    }

    public String getRelationId() {
        return mRelationId;
    }

    public void setRelationId(String relationId) {
        this.mRelationId = relationId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
