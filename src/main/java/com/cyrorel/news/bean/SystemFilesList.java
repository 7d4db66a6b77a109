/*
 * Maps the hdPictureUrl and suffix keys onto m-prefixed fields, so the JSON keys stay fixed even
 * if the fields are renamed.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

public class SystemFilesList {

    /**
     * Each m-prefixed field carries a SerializedName annotation naming hdPictureUrl or suffix.
     */
    @SerializedName("hdPictureUrl")
    private String mHdPictureUrl;
    @SerializedName("suffix")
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
