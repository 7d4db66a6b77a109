/*
 * Response whose payload is a single object holding a list of UserAttentionBean entries, each with
 * attentionId, name, an int type and uSERIMG. Callers reach the entries through
 * getObject().getUserAttention(), and either step can be null because nothing here initializes
 * them.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class PromotionListApi extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private List<UserAttentionBean> userAttention;

        public List<UserAttentionBean> getUserAttention() {
            return userAttention;
        }

        public static class UserAttentionBean {

            private String attentionId;
            private String name;
            private int type;
            private String uSERIMG;

            public String getAttentionId() {
                return attentionId;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getUSERIMG() {
                return uSERIMG;
            }
        }
    }
}
