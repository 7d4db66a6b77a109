/*
 * Response whose object is a list of entries holding id, type and number, all as strings. A caller
 * that needs number as a count must parse it.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class ExperienceReceiveDetailApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String type;
        private String number;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getNumber() {
            return number;
        }
    }
}
