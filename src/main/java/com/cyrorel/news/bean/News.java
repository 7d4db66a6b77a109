package com.cyrorel.news.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.b.a.a.c_2;
import com.cyrorel.news.util.CommonUtils;
import com.cyrorel.news.util.ContentUtils;

import java.util.List;

/**
 * Bindable setters call notifyPropertyChanged with fixed integer field ids. Those ids must stay in
 * step with the generated binding ids whenever properties are added, removed or renamed.
 */
public class News extends BaseObservable {

    @c_2(a = "borkeCount")
    private String mBorkeCount;
    @c_2(a = "content")
    private String mContent;
    @c_2(a = "createTime")
    private Long mCreateTime;
    @c_2(a = "extract")
    private String mExtract;
    @c_2(a = "hasVideo")
    private String mHasVideo;
    @c_2(a = "id")
    private String mId;
    @c_2(a = "isCollection")
    private Long mIsCollection;
    @c_2(a = "isFollow")
    private Long mIsFollow;
    @c_2(a = "latitude")
    private String mLatitude;
    @c_2(a = "likeCount")
    private Long mLikeCount;
    @c_2(a = "location")
    private String mLocation;
    @c_2(a = "longitude")
    private String mLongitude;
    @c_2(a = "nickName")
    private String mNickName;
    @c_2(a = "parentId")
    private String mParentId;
    @c_2(a = "sectionCode")
    private String mSectionCode;
    @c_2(a = "sectionName")
    private String mSectionName;
    @c_2(a = "showType")
    private Long mShowType;
    @c_2(a = "systemFilesList")
    private List<SystemFilesList> mSystemFilesList;
    @c_2(a = "title")
    private String mTitle;
    @c_2(a = "uSERIMG")
    private String mUSERIMG;
    @c_2(a = "unlikeCount")
    private Long mUnlikeCount;

    @c_2(a = "userId")
    private String mUserId;
    @c_2(a = "version")
    private String mVersion;
    @c_2(a = "viewCount")
    private Long mViewCount;

    private String hasUnlike;
    private String hasLike;
    private boolean liked;
    private boolean unliked;
    /**
     * Starts as "0.0000" rather than null, so getAwardTotal() has a value before setAwardTotal is
     * ever called.
     */
    private String awardTotal = "0.0000";

    public String getBorkeCount() {
        return mBorkeCount;
    }

    public void setBorkeCount(String borkeCount) {
        // getBorkeCount is not @Bindable, so this setter uses notifyChange(). That refreshes every
        // bound property, not just one.
        mBorkeCount = borkeCount;
        notifyChange();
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

    /**
     * Fills mExtract lazily from mContent the first time it is empty, then keeps it. A later
     * setContent does not refresh a non-empty extract, and an empty mContent is worked out again
     * on each call.
     */
    public String getExtract() {
        if (TextUtils.isEmpty(mExtract)) {
            // getShowType() is unboxed here, so mShowType must be set before this getter runs.
            // Otherwise it throws NullPointerException.
            if (getShowType() == 1) {
                mExtract = ContentUtils.extractSummary(mContent);
            } else {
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

    /**
     * Keeps liked in step with hasLike, and both send a notification. Call this rather than
     * setLiked alone so the two do not drift apart.
     */
    public void setHasLike(String hasLike) {
        this.hasLike = hasLike;
        setLiked(hasLikeUnlike(hasLike));
        notifyPropertyChanged(11);
    }

    @Bindable
    public String getHasUnlike() {
        return hasUnlike;
    }

    /**
     * Keeps unliked in step with hasUnlike, the same way setHasLike does for liked.
     */
    public void setHasUnlike(String hasUnlike) {
        this.hasUnlike = hasUnlike;
        setUnliked(hasLikeUnlike(hasUnlike));
        notifyPropertyChanged(12);
    }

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

    /**
     * True only for a non-empty value starting with Y in any case, e.g. "Y", "yes" or "Yes". Null,
     * "" and "N" give false.
     */
    public boolean hasLikeUnlike(String value) {
        return value != null && !value.isEmpty() && value.toUpperCase().startsWith("Y");
    }

    public boolean hasAward() {
        return !CommonUtils.isZero(awardTotal);
    }

    @Bindable
    public String getAwardTotal() {
        return awardTotal;
    }

    /**
     * This setter sends no change notification itself, so bound views show the new total only
     * after some later notification or rebind.
     */
    public void setAwardTotal(String awardTotal) {
        this.awardTotal = awardTotal;
    }
}
