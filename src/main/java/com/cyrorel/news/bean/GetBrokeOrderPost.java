package com.cyrorel.news.bean;

import com.b.a.a.c_2;

/**
 * Request body with four fields named in c_2. An unset type stays 0, and unset strings stay null.
 */
public class GetBrokeOrderPost {

    @c_2(a = "newsId")
    private String mNewsId;

    @c_2(a = "relationId")
    private String mRelationId;

    @c_2(a = "type")
    private int mType;

    @c_2(a = "userId")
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
