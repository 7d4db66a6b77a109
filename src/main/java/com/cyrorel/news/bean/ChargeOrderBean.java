/*
 * Holds one orderNo string, which has a getter but no setter.
 */
package com.cyrorel.news.bean;

public class ChargeOrderBean {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
