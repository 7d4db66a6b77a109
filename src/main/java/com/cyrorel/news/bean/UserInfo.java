/*
 * Mutable holder for a user's id and token plus profile fields: phone, nick name, signature,
 * avatar URL, and fan and follow counts. Every field has a setter; yunToken and accid can be set
 * but have no getter in this class.
 */
package com.cyrorel.news.bean;

public class UserInfo {

    /**
     * Starts null, so getUserId and getToken return null until their setters have run.
     */
    private String userId;
    private String token;
    private String yunToken;
    private String accid;
    private String phone;
    private String nickName;
    private String signature;
    private String avatarUrl;
    /**
     * Both counts are ints that start at 0 and change only through their setters; nothing here
     * checks for negative values.
     */
    private int fansCount;
    private int followCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setYunToken(String yunToken) {
        this.yunToken = yunToken;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
}
