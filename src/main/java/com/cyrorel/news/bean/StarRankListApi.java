/*
 * Response whose payload is a list of entries with an id, a nick name and userImg. This type uses
 * camel-case userImg, where PlatformInteractionAPi and PromotionListApi use uSERIMG.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class StarRankListApi extends BaseResponse {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean {

        private String id;
        private String nickName;
        private String userImg;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserImg() {
            return userImg;
        }
    }
}
