/*
 * Response whose object is a list of rules, each a name and a number, both strings; getObject
 * stays null until filled.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class GetExperienceRuleListApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String name;
        private String number;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }
}
