/*
 * Response whose object holds the orderNo of an award order; getObject is null until that object
 * is filled.
 */
package com.cyrorel.news.bean;

public class AwardOrderResponse extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
