/*
 * Pairs an order number with a password in two private fields that have no accessors.
 */
package com.cyrorel.news.bean;

public class PaymentPost {

    private String orderNo;
    private String password;
}
