package com.cyrorel.news.bean;

import com.b.a.a.c_2;

/**
 * Each c_2 value is the lowercase key for its field; the timestamp is a boxed Long, so it stays
 * null rather than 0 until set.
 */
public class WeiChatPaySignBean {
  @c_2(a = "appid")
  private String mAppid;
  @c_2(a = "noncestr")
  private String mNoncestr;
  @c_2(a = "package")
  private String mPackage;
  @c_2(a = "partnerid")
  private String mPartnerid;
  @c_2(a = "prepayid")
  private String mPrepayid;
  @c_2(a = "sign")
  private String mSign;
  @c_2(a = "timestamp")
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
   * The parameter keeps the m prefix because package is a Java keyword and cannot be a parameter
   * name.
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
