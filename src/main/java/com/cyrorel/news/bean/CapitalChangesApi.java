/*
 * Response whose object is a list of entries, each with amount, content, linkUrl and type strings
 * and a long createTime. Because amount is a string, callers must parse it before doing
 * arithmetic.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class CapitalChangesApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String amount;
        private String content;
        private long createTime;
        private String linkUrl;
        private String type;

        public String getAmount() {
            return amount;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getType() {
            return type;
        }
    }
}
