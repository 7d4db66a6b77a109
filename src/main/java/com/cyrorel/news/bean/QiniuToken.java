/*
 * Holds an upload token, a list of file names and an upload URL, and does not extend BaseResponse.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class QiniuToken {

    private String token;
    private List<String> fileName;
    private String uploadUrl;

    public String getToken() {
        return token;
    }

    public List<String> getFileName() {
        return fileName;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
