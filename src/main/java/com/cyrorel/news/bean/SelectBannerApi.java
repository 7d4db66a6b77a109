/*
 * Response whose payload is a list of banners, each with an id, a title and an hdPictureUrl
 * string, all read-only through getters.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class SelectBannerApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String title;
        private String hdPictureUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHdPictureUrl() {
            return hdPictureUrl;
        }
    }
}
