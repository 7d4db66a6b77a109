/*
 * Holds a user id, an amount kept as text and an int type for a charge order.
 */
package com.cyrorel.news.bean;

public class ChargeOrderPost {

    private String userId;
    private String amount;
    private int type;
}
