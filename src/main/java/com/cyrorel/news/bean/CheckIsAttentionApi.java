/*
 * Response whose object is a single string rather than a nested object.
 */
package com.cyrorel.news.bean;

public class CheckIsAttentionApi extends BaseResponse {

    private String object;

    public String getObject() {
        return object;
    }
}
