/*
 * Describes a broke entry as Gson reads it from JSON. Four fields take explicit key names, and the
 * rest match by their own field names under Gson's default naming. Nothing is computed, so each
 * value stays as parsed, and the amount and child count stay strings. The file list uses the
 * nested SystemFilesListBean type.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only brokeAmount, id, title and userId carry SerializedName names. Their getters and setters keep the M
 * prefix, so getMId and setMId, not getId and setId.
 */
public class BrokenApi {


    /**
     * The key brokeAmount fills this field. The amount stays text, so any numeric use needs
     * parsing by the caller.
     */
    @SerializedName("brokeAmount")
    private String mBrokeAmount;
    private String childBrokeCount;
    private String content;
    /**
     * A missing createTime key leaves 0, because Gson only writes fields that appear in the JSON.
     * The int counts below behave the same way.
     */
    private long createTime;
    private String frameContent;
    @SerializedName("id")
    private String mId;
    private String nickName;
    private int showType;
    @SerializedName("title")
    private String mTitle;
    private int unlikeCount;
    @SerializedName("userId")
    private String mUserId;
    private int viewCount;
    private int viewCountfree;
    /**
     * Inside this class the simple name SystemFilesListBean means the nested class declared below,
     * because a member class takes precedence over any same-named type in the package. A missing
     * key leaves the list null.
     */
    private List<SystemFilesListBean> systemFilesList;

    public String getMBrokeAmount() {
        return mBrokeAmount;
    }

    public void setMBrokeAmount(String mBrokeAmount) {
        this.mBrokeAmount = mBrokeAmount;
    }

    public String getChildBrokeCount() {
        return childBrokeCount;
    }

    public void setChildBrokeCount(String childBrokeCount) {
        this.childBrokeCount = childBrokeCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFrameContent() {
        return frameContent;
    }

    public void setFrameContent(String frameContent) {
        this.frameContent = frameContent;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getMTitle() {
        return mTitle;
    }

    public void setMTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getUnlikeCount() {
        return unlikeCount;
    }

    public void setUnlikeCount(int unlikeCount) {
        this.unlikeCount = unlikeCount;
    }

    public String getMUserId() {
        return mUserId;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCountfree() {
        return viewCountfree;
    }

    public void setViewCountfree(int viewCountfree) {
        this.viewCountfree = viewCountfree;
    }

    public List<SystemFilesListBean> getSystemFilesList() {
        return systemFilesList;
    }

    public void setSystemFilesList(List<SystemFilesListBean> systemFilesList) {
        this.systemFilesList = systemFilesList;
    }

    /**
     * This static nested bean holds a picture URL and a suffix as plain strings, with no SerializedName
     * names.
     */
    public static class SystemFilesListBean {

        /**
         * hdPictureUrl and suffix are filled independently, so either one may be null when its key
         * is absent.
         */
        private String hdPictureUrl;
        private String suffix;

        public String getHdPictureUrl() {
            return hdPictureUrl;
        }

        public void setHdPictureUrl(String hdPictureUrl) {
            this.hdPictureUrl = hdPictureUrl;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
