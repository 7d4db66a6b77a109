package com.cyrorel.news.bean;

/**
 * Carries the same two values as SystemFilesList, but without SerializedName, so the field names
 * themselves are the keys.
 */
public class SystemFilesListBean {

    private String hdPictureUrl;
    private String suffix;

    public String getHdPictureUrl() {
        return hdPictureUrl;
    }

    public void setHdPictureUrl(String hdPictureUrl) {
        this.hdPictureUrl = hdPictureUrl;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
