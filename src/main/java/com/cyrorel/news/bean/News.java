/*
 * A news item that Gson fills from JSON and that Android data binding observes through
 * BaseObservable. Some setters, but not all, send change notifications: setters for bindable
 * values call notifyPropertyChanged with one id, and setBorkeCount calls notifyChange. Setting
 * hasLike or hasUnlike also sets the derived liked or unliked flag. getExtract builds and caches a
 * summary from content and showType the first time it finds no extract.
 */
package com.cyrorel.news.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.util.ContentUtils;

import java.util.List;

public class News extends BaseObservable {

    /**
     * The key "borkeCount" is spelled exactly as the JSON sends it, so renaming it here would stop
     * the value from being read.
     */
    @SerializedName("borkeCount")
    private String mBorkeCount;
    @SerializedName("content")
    private String mContent;
    @SerializedName("createTime")
    private Long mCreateTime;
    @SerializedName("extract")
    private String mExtract;
    @SerializedName("hasVideo")
    private String mHasVideo;
    @SerializedName("id")
    private String mId;
    @SerializedName("isCollection")
    private Long mIsCollection;
    @SerializedName("isFollow")
    private Long mIsFollow;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("likeCount")
    private Long mLikeCount;
    @SerializedName("location")
    private String mLocation;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("nickName")
    private String mNickName;
    @SerializedName("parentId")
    private String mParentId;
    @SerializedName("sectionCode")
    private String mSectionCode;
    @SerializedName("sectionName")
    private String mSectionName;
    @SerializedName("showType")
    private Long mShowType;
    @SerializedName("systemFilesList")
    private List<SystemFilesList> mSystemFilesList;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("uSERIMG")
    private String mUSERIMG;
    @SerializedName("unlikeCount")
    private Long mUnlikeCount;

    @SerializedName("userId")
    private String mUserId;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("viewCount")
    private Long mViewCount;

    /**
     * Fields without SerializedName use their own names as Gson keys. liked and unliked are
     * derived from hasLike and hasUnlike rather than read from the server's own flags.
     */
    private String hasUnlike;
    private String hasLike;
    private boolean liked;
    private boolean unliked;
    /**
     * Gson builds the object through the implicit no-arg constructor, so this default stays when
     * the JSON has no "awardTotal" key.
     */
    private String awardTotal = "0.0000";

    public String getBorkeCount() {
        return mBorkeCount;
    }

    /**
     * notifyChange tells observers that every property may have changed. The setters below notify
     * a single property id instead.
     */
    public void setBorkeCount(String borkeCount) {
        mBorkeCount = borkeCount;
        notifyChange();
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        // Setting content does not clear a cached mExtract, so getExtract keeps returning the
        // earlier summary.
        mContent = content;
    }

    public Long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(Long createTime) {
        mCreateTime = createTime;
    }

    /**
     * Fills mExtract only when it is null or empty. It then stays cached, so later calls skip the
     * work.
     */
    public String getExtract() {
        if (TextUtils.isEmpty(mExtract)) {
            // The Long is unboxed for the comparison, so a null showType throws
            // NullPointerException here whenever the extract is empty. With showType 1 the summary
            // comes from ContentUtils; with 2, for example, the raw content is used.
            if (getShowType() == 1) {
                mExtract = ContentUtils.extractSummary(mContent);
            } else {
                // If content is null too, mExtract stays null and this branch runs again on every
                // call.
                mExtract = mContent;
            }
        }
        return mExtract;
    }

    public void setExtract(String extract) {
        mExtract = extract;
    }

    public String getHasVideo() {
        return mHasVideo;
    }

    public void setHasVideo(String hasVideo) {
        mHasVideo = hasVideo;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Bindable
    public Long getIsCollection() {
        return mIsCollection;
    }

    public void setIsCollection(Long isCollection) {
        mIsCollection = isCollection;
        // Only listeners of this one property id are told. Setters without such a call, like
        // setContent, notify nothing.
        notifyPropertyChanged(13);
    }

    @Bindable
    public Long getIsFollow() {
        return mIsFollow;
    }

    public void setIsFollow(Long isFollow) {
        mIsFollow = isFollow;
        notifyPropertyChanged(14);
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    @Bindable
    public Long getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(Long likeCount) {
        mLikeCount = likeCount;
        notifyPropertyChanged(15);
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getSectionCode() {
        return mSectionCode;
    }

    public void setSectionCode(String sectionCode) {
        mSectionCode = sectionCode;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public void setSectionName(String sectionName) {
        mSectionName = sectionName;
    }

    public Long getShowType() {
        return mShowType;
    }

    public void setShowType(Long showType) {
        mShowType = showType;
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

    public String getUSERIMG() {
        return mUSERIMG;
    }

    public void setUSERIMG(String uSERIMG) {
        mUSERIMG = uSERIMG;
    }

    @Bindable
    public Long getUnlikeCount() {
        return mUnlikeCount;
    }

    public void setUnlikeCount(Long unlikeCount) {
        mUnlikeCount = unlikeCount;
        notifyPropertyChanged(22);
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public Long getViewCount() {
        return mViewCount;
    }

    public void setViewCount(Long viewCount) {
        mViewCount = viewCount;
    }

    @Bindable
    public String getHasLike() {
        return hasLike;
    }

    public void setHasLike(String hasLike) {
        this.hasLike = hasLike;
        // setLiked fires its own notification before this method notifies about hasLike, so
        // observers of both see liked updated first.
        setLiked(hasLikeUnlike(hasLike));
        notifyPropertyChanged(11);
    }

    @Bindable
    public String getHasUnlike() {
        return hasUnlike;
    }

    public void setHasUnlike(String hasUnlike) {
        this.hasUnlike = hasUnlike;
        setUnliked(hasLikeUnlike(hasUnlike));
        notifyPropertyChanged(12);
    }

    /**
     * Calling this directly does not change hasLike, so the two can disagree until setHasLike runs
     * again.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        notifyPropertyChanged(16);
    }

    public void setUnliked(boolean unliked) {
        this.unliked = unliked;
        notifyPropertyChanged(23);
    }

    @Bindable
    public boolean isLiked() {
        return liked;
    }

    @Bindable
    public boolean isUnliked() {
        return unliked;
    }

    public boolean hasLikeUnlike(String value) {
        // The case is folded before the check, so "yes" and "Y" give true, while "no", "" and null
        // give false.
        return value != null && !value.isEmpty() && value.toUpperCase().startsWith("Y");
    }

    public boolean hasAward() {
        // true whenever CommonUtils.isZero reports that the stored string is not zero. Only the
        // string is checked; nothing here parses it.
        return !CommonUtils.isZero(awardTotal);
    }

    @Bindable
    public String getAwardTotal() {
        return awardTotal;
    }

    public void setAwardTotal(String awardTotal) {
        this.awardTotal = awardTotal;
        notifyPropertyChanged(4);
    }
}
