/*
 * Response whose payload is one object with three strings: zfbAccount, zfbName and wxName. Nothing
 * here sets the payload, so it may be null; check getObject() before reading.
 */
package com.cyrorel.news.bean;

public class QueryBind3rdAccountApi extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private String zfbAccount;
        private String zfbName;
        private String wxName;

        public String getZfbAccount() {
            return zfbAccount;
        }

        public String getZfbName() {
            return zfbName;
        }

        public String getWxName() {
            return wxName;
        }
    }
}
