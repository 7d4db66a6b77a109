/*
 * Holds the same tab items as DefaultSectionApi, but one level deeper. Callers read
 * getObject().getList() and must check both for null.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class DefaultSectionApi2 extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends NewsTabItem {
        }
    }
}
