/*
 * Response whose object holds beforeAverAward as a string; callers must parse it if they need a
 * number.
 */
package com.cyrorel.news.bean;

public class FindVoteOrderInfoResponse extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private String beforeAverAward;

        public String getBeforeAverAward() {
            return beforeAverAward;
        }
    }
}
