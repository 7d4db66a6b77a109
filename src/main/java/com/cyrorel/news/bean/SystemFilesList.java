package com.cyrorel.news.bean;

import com.b.a.a.c_2;

public class SystemFilesList {

    /**
     * Each m-prefixed field carries a c_2 annotation naming hdPictureUrl or suffix.
     */
    @c_2(a = "hdPictureUrl")
    private String mHdPictureUrl;
    @c_2(a = "suffix")
    private String mSuffix;

    public String getHdPictureUrl() {
        return mHdPictureUrl;
    }

    public void setHdPictureUrl(String hdPictureUrl) {
        this.mHdPictureUrl = hdPictureUrl;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public void setSuffix(String suffix) {
        this.mSuffix = suffix;
    }
}
