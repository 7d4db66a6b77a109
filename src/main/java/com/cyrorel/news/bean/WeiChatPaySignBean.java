/*
 * Plain holder for seven values keyed appid, noncestr, package, partnerid, prepayid, sign and
 * timestamp, with one getter and setter pair each.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Each SerializedName value is the lowercase key for its field; the timestamp is a boxed Long, so it stays
 * null rather than 0 until set.
 */
public class WeiChatPaySignBean {
  @SerializedName("appid")
  private String mAppid;
  @SerializedName("noncestr")
  private String mNoncestr;
  /**
   * The Java keyword package cannot be a field name, so the field is mPackage and the annotation
   * supplies the key.
   */
  @SerializedName("package")
  private String mPackage;
  @SerializedName("partnerid")
  private String mPartnerid;
  @SerializedName("prepayid")
  private String mPrepayid;
  @SerializedName("sign")
  private String mSign;
  /**
   * Boxed, so a caller that unboxes it into a long before it is set gets a NullPointerException.
   */
  @SerializedName("timestamp")
  private Long mTimestamp;

  public String getAppid() {
    return mAppid;
  }

  public void setAppid(String appid) {
    this.mAppid = appid;
  }

  public String getNoncestr() {
    return mNoncestr;
  }

  public void setNoncestr(String noncestr) {
    this.mNoncestr = noncestr;
  }

  public String getPackage() {
    return mPackage;
  }

  /**
   * The parameter shadows the field of the same name, so the this qualifier is what makes the
   * assignment reach the field.
   */
  public void setPackage(String mPackage) {
    this.mPackage = mPackage;
  }

  public String getPartnerid() {
    return mPartnerid;
  }

  public void setPartnerid(String partnerid) {
    this.mPartnerid = partnerid;
  }

  public String getPrepayid() {
    return mPrepayid;
  }

  public void setPrepayid(String prepayid) {
    this.mPrepayid = prepayid;
  }

  public String getSign() {
    return mSign;
  }

  public void setSign(String sign) {
    this.mSign = sign;
  }

  public Long getTimestamp() {
    return mTimestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.mTimestamp = timestamp;
  }
}
