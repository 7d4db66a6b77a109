/*
 * Holds a userId and a wxName, which this class only sets and never reads.
 */
package com.cyrorel.news.bean;

public class WxBindOrderPost {

    private String userId;
    private String wxName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }
}
