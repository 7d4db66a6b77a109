/*
 * Login response whose object holds userId, token, yunToken and accid as strings. getObject is
 * null until filled, so check it before reading these values.
 */
package com.cyrorel.news.bean;

public class LoginInApi extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private String userId;
        private String token;
        private String yunToken;
        private String accid;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getYunToken() {
            return yunToken;
        }

        public String getAccid() {
            return accid;
        }
    }
}
