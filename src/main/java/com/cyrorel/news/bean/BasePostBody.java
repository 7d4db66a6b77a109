/*
 * Request body carrying a token and a user id, both fixed at construction.
 */
package com.cyrorel.news.bean;

public class BasePostBody {

    private String token;
    private String userId;

    public BasePostBody(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
