/*
 * Response whose payload is a list of notifications, each only a content string and a long
 * creation time, read through getters.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class SystemNotificationApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String content;
        private long createTime;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
