/*
 * Response whose object is a list of tab items; ObjectBean adds nothing to NewsTabItem.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class DefaultSectionApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean extends NewsTabItem {
    }
}
