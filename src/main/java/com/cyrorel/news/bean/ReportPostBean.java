/*
 * Gson-mapped fields of a report about a post, with one getter and setter per key. It has no
 * logic, and each field is set independently.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

public class ReportPostBean {

    @SerializedName("content")
    private String mContent;
    @SerializedName("relationId")
    private String mRelationId;
    @SerializedName("remark")
    private String mRemark;
    /**
     * These two are primitive ints, so they read 0 when the JSON omits them, and Gson always
     * writes them, even when they are 0.
     */
    @SerializedName("reportObject")
    private int mReportObject;
    @SerializedName("type")
    private int mType;
    /**
     * The String fields stay null when they are not set, and by default Gson leaves null fields
     * out when it writes JSON.
     */
    @SerializedName("userId")
    private String mUserId;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getRelationId() {
        return mRelationId;
    }

    public void setRelationId(String relationId) {
        mRelationId = relationId;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public int getReportObject() {
        return mReportObject;
    }

    public void setReportObject(int reportObject) {
        mReportObject = reportObject;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
