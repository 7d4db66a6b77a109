/*
 * Adds a payload of caller-chosen type T to BaseResponse.
 */
package com.cyrorel.news.bean;

public class Result<T> extends BaseResponse {

    private T object;

    public T getObject() {
        return object;
    }
}
