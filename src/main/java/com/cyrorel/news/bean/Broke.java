/*
 * Holds one broke entry and builds it from a SelectBorkesApi.ObjectBean by copying each value once
 * in the constructor. Besides plain getters and setters it has two display helpers.
 * getAmountShowText formats the text amount with two decimals, and getTitleView puts frameContent
 * in front of the title when frameContent has text.
 */
package com.cyrorel.news.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Broke implements Serializable {

    private String brokeAmount;
    private String childBrokeCount;
    private String content;
    private long createTime;
    private String frameContent;
    private String id;
    private String nickName;
    private int showType;
    private String title;
    private int unlikeCount;
    private String userId;
    private int viewCount;
    private int viewCountfree;
    private List<SystemFilesListBean> systemFilesList;


    /**
     * A null objectBean throws NullPointerException on the first getter call. After construction,
     * scalar changes made to the source bean do not reach this object.
     */
    public Broke(SelectBorkesApi.ObjectBean objectBean) {
        this.brokeAmount = objectBean.getBrokeAmount();
        this.childBrokeCount = objectBean.getChildBrokeCount();
        this.content = objectBean.getContent();
        this.createTime = objectBean.getCreateTime();
        this.frameContent = objectBean.getFrameContent();
        this.id = objectBean.getId();
        this.nickName = objectBean.getNickName();
        this.showType = objectBean.getShowType();
        this.title = objectBean.getTitle();
        this.unlikeCount = objectBean.getUnlikeCount();
        this.userId = objectBean.getUserId();
        this.viewCount = objectBean.getViewCount();
        this.viewCountfree = objectBean.getViewCountfree();
        // A null source list leaves systemFilesList null, not empty, so readers must check for
        // null. Otherwise a new ArrayList holds the same elements, and adding to or removing from
        // one list later does not change the other.
        if ( objectBean.getSystemFilesList() != null) {
            systemFilesList = new ArrayList<>();
            this.systemFilesList.addAll(objectBean.getSystemFilesList());
        }

    }

    /**
     * Double.valueOf throws NullPointerException for a null amount and NumberFormatException for
     * non-numeric text. The result is rounded to two places in the default locale, so "3.456"
     * gives "3.46" and "12.5" gives "12.50".
     */
    public String getAmountShowText() {
        return String.format("%.2f", Double.valueOf(getBrokeAmount()));
    }

    public String getBrokeAmount() {
        return brokeAmount;
    }

    public void setBrokeAmount(String brokeAmount) {
        this.brokeAmount = brokeAmount;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so only a frameContent with characters
     * is prepended: "[Hot]" with "Rain" gives "[Hot]Rain", and a null frameContent gives "Rain".
     * StringBuilder appends a null title as the text "null".
     */
    public String getTitleView() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(frameContent)) {
            stringBuilder.append(frameContent);
            stringBuilder.append(title);
        } else {
            stringBuilder.append(title);
        }
        return stringBuilder.toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnlikeCount() {
        return unlikeCount;
    }

    public void setUnlikeCount(int unlikeCount) {
        this.unlikeCount = unlikeCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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


}
