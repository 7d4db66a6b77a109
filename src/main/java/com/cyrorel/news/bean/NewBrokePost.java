/*
 * A plain data holder for a broke post, read and written by Gson. Each field annotated with
 * SerializedName is matched to that JSON key, and the nested FilesList type describes each
 * attached file in the same way. Every method only reads or replaces one field, so there is no
 * shared state and no call order to keep.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Both amounts are held as Strings, so this class does no numeric parsing or rounding.
 * frameContent, frameContentId and showType carry no SerializedName annotation, unlike the other fields.
 */
public class NewBrokePost {
    @SerializedName("content")
    private String mContent;
    @SerializedName("parentId")
    private String mParentId;
    /**
     * Under Gson's default naming, this field and the next keep their own names as JSON keys.
     */
    private String frameContent;
    private String frameContentId;
    /**
     * Stays null if the JSON has no "systemFilesList" key, so callers must check before iterating.
     */
    @SerializedName("systemFilesList")
    private List<FilesList> mSystemFilesList;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("brokeAmount")
    private String mBrokeAmount;
    @SerializedName("amount")
    private String mAmount;
    /**
     * This is a boxed Integer, so it stays null when it is never set, and reading it into an int
     * in that state throws NullPointerException.
     */
    private Integer showType;

    public String getBrokeAmount() {
        return mBrokeAmount;
    }

    public void setBrokeAmount(String brokeAmount) {
        mBrokeAmount = brokeAmount;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public List<FilesList> getSystemFilesList() {
        return mSystemFilesList;
    }

    public void setSystemFilesList(List<FilesList> systemFilesList) {
        mSystemFilesList = systemFilesList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    /**
     * One entry of systemFilesList, with three String keys mapped by SerializedName. It is static,
     * so Gson can build it without an enclosing NewBrokePost.
     */
    public static class FilesList {
        @SerializedName("hdPictureUrl")
        private String mHdPictureUrl;
        @SerializedName("newName")
        private String mNewName;
        @SerializedName("suffix")
        private String mSuffix;

        public String getHdPictureUrl() {
            return mHdPictureUrl;
        }

        public void setHdPictureUrl(String hdPictureUrl) {
            mHdPictureUrl = hdPictureUrl;
        }

        public String getNewName() {
            return mNewName;
        }

        public void setNewName(String newName) {
            mNewName = newName;
        }

        public String getSuffix() {
            return mSuffix;
        }

        public void setSuffix(String suffix) {
            mSuffix = suffix;
        }
    }

    public String getFrameContent() {
        return frameContent;
    }

    public void setFrameContent(String frameContent) {
        this.frameContent = frameContent;
    }

    public String getFrameContentId() {
        return frameContentId;
    }

    public void setFrameContentId(String frameContentId) {
        this.frameContentId = frameContentId;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }
}
