/*
 * Adds a VerifyFileBean payload to what BaseResponse carries.
 */
package com.cyrorel.news.bean;

public class VerifyPicsApi extends BaseResponse {

    private VerifyFileBean object;

    public VerifyFileBean getObject() {
        return object;
    }
}
