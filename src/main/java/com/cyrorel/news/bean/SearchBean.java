/*
 * Response whose payload wraps a list of search hits. Each hit has an id, title, content, nick
 * name, creation time and attached files, plus a public int type. Hits are reached through
 * getObject().getList(), and both steps can be null because nothing here initializes them.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class SearchBean extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * The only public field and the only member without a getter, so it is read and
             * written directly.
             */
            public int type;
            private String id;
            private String title;
            private String content;
            private String nickName;
            private long createTime;
            private List<SystemFilesListBean> systemFilesList;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getNickName() {
                return nickName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public List<SystemFilesListBean> getSystemFilesList() {
                return systemFilesList;
            }

            public static class SystemFilesListBean extends com.cyrorel.news.bean.SystemFilesListBean {
            }
        }
    }
}
