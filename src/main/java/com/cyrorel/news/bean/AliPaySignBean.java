/*
 * Holds one orderInfo string that can be read but has no setter.
 */
package com.cyrorel.news.bean;

public class AliPaySignBean {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
