/*
 * Carries a single URL string, exposed read-only through getUrl.
 */
package com.cyrorel.news.bean;

public class WXUrlApi {

    private String url;

    public String getUrl() {
        return url;
    }
}
