/*
 * Response whose object holds verCode, a single string read through getObject().getVerCode().
 */
package com.cyrorel.news.bean;

public class GetValidCodeApi extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private String verCode;

        public String getVerCode() {
            return verCode;
        }
    }
}
