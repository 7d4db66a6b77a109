/*
 * Holds a list of pictures, each a picCode with a picUrl, and a choosed entry naming a single
 * picCode. Matching that code against the codes in the list finds the picture it refers to.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class VerifyFileBean {

    private ChoosedBean choosed;
    private List<PicListBean> picList;

    public ChoosedBean getChoosed() {
        return choosed;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public static class ChoosedBean {

        private String picCode;

        public String getPicCode() {
            return picCode;
        }
    }

    public static class PicListBean {

        private String picCode;
        private String picUrl;

        public String getPicCode() {
            return picCode;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
