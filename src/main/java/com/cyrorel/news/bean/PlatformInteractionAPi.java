/*
 * Response whose payload is a list of entries with title, content, nick name, uSERIMG, a link URL
 * and a long creation time. The fields have getters only, so their values come from whatever fills
 * the object.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class PlatformInteractionAPi extends BaseResponse {

    /**
     * Stays null until populated from outside, because nothing here initializes it.
     */
    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String title;
        private String content;
        private String nickName;
        private String uSERIMG;
        private String linkUrl;
        private long createTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUSERIMG() {
            return uSERIMG;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
