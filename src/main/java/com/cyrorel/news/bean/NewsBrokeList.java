/*
 * A Gson-mapped entry of a broke list, with getters and setters for each JSON key plus two
 * client-side fields. getAmountShowText turns the Double amount into display text. hasLiked reads
 * the hasLike string as a yes/no flag.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsBrokeList {
    /**
     * A Double rather than a String, unlike the amounts in NewBrokePost, so getAmountShowText can
     * format it numerically.
     */
    @SerializedName("amount")
    private Double mAmount;
    @SerializedName("content")
    private String mContent;
    @SerializedName("createTime")
    private Long mCreateTime;
    @SerializedName("id")
    private String mId;
    @SerializedName("likeCount")
    private Long mLikeCount;
    @SerializedName("nickName")
    private String mNickName;
    /**
     * The key "sEX" is spelled exactly as it comes in the JSON.
     */
    @SerializedName("sEX")
    private Long mSEX;
    @SerializedName("systemFilesList")
    private List<SystemFilesList> mSystemFilesList;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("userImg")
    private String mUserImg;

    /**
     * paid defaults to false and hasLike to null. Neither carries a SerializedName annotation.
     */
    private boolean paid = false;
    /**
     * Left null unless it is set, which hasLiked treats as not liked.
     */
    private String hasLike;


    public Double getAmount() {
        return mAmount;
    }

    public void setAmount(Double amount) {
        mAmount = amount;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public Long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(Long createTime) {
        mCreateTime = createTime;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Long getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(Long likeCount) {
        mLikeCount = likeCount;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public Long getSEX() {
        return mSEX;
    }

    public void setSEX(Long SEX) {
        mSEX = SEX;
    }

    public List<SystemFilesList> getSystemFilesList() {
        return mSystemFilesList;
    }

    public void setSystemFilesList(List<SystemFilesList> systemFilesList) {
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

    public String getUserImg() {
        return mUserImg;
    }

    public void setUserImg(String userImg) {
        mUserImg = userImg;
    }

    public String getAmountShowText() {
        // Rounds to two decimals using the default locale, so 1.5 becomes "1.50", and in some
        // locales the separator is a comma. A null amount gives the text "null".
        return String.format("%.2f", getAmount());
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getHasLike() {
        return hasLike;
    }

    public void setHasLike(String hasLike) {
        this.hasLike = hasLike;
    }

    /**
     * 是否点过赞
     */
    public boolean hasLiked() {
        String value = getHasLike();
        // Same rule as News.hasLikeUnlike: "yes" gives true; null, "" and "no" give false.
        return  !(value == null || value.isEmpty() || !value.toUpperCase().startsWith("Y"));
    }
}
