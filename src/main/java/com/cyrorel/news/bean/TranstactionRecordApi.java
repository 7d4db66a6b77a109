/*
 * Response whose payload is a list of records, each with a creation time, three int codes
 * (orderType, method and type) and an amount held as a String.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class TranstactionRecordApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private long createTime;
        private int orderType;
        private int method;
        private int type;
        /**
         * Held as a String, so arithmetic needs parsing first.
         */
        private String amount;

        public long getCreateTime() {
            return createTime;
        }

        public int getOrderType() {
            return orderType;
        }

        public int getMethod() {
            return method;
        }

        public int getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }
    }
}
