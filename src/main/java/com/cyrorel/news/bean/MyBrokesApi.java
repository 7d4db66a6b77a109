/*
 * Response whose object is a list of entries. Each entry holds an id, title, content,
 * frameContent, taskTitle, nickName and two counts, all as strings and all read-only.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class MyBrokesApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String title;
        private String content;
        private String frameContent;
        private String taskTitle;
        private String nickName;
        /**
         * childBrokeCount and viewCount are strings, so sorting or adding them needs parsing
         * first, and nothing here catches text that does not parse.
         */
        private String childBrokeCount;
        private String viewCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getFrameContent() {
            return frameContent;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getNickName() {
            return nickName;
        }

        public String getChildBrokeCount() {
            return childBrokeCount;
        }

        public String getViewCount() {
            return viewCount;
        }
    }
}
