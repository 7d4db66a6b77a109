/*
 * Request body for a like or unlike that holds a news id, a user id and a type string, all set
 * once by the constructor.
 */
package com.cyrorel.news.bean;

public class LikeUnLikePost {

    private String newsId;
    private String userId;
    private String type;

    public LikeUnLikePost(String newsId, String userId, String type) {
        this.newsId = newsId;
        this.userId = userId;
        this.type = type;
    }
}
