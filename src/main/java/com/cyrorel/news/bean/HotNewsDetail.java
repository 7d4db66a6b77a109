package com.cyrorel.news.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.b.a.a.c_2;

import java.util.List;

public class HotNewsDetail extends BaseResponse {

    @c_2(a = "object")
    private ObjectBean mObject;

    @Bindable
    public ObjectBean getObjectBean() {
        return mObject;
    }

    public void setObjectBean(ObjectBean object) {
        this.mObject = object;
    }

    /**
     * An observable bean. Only setNews notifies listeners; setKeyWords does not.
     */
    public class ObjectBean extends BaseObservable {

        @c_2(a = "news")
        private News mNews;
        @c_2(a = "keyWords")
        private List<Object> mKeyWords;

        public List<Object> getKeyWords() {
            return mKeyWords;
        }

        public void setKeyWords(List<Object> keyWords) {
            this.mKeyWords = keyWords;
        }

        @Bindable
        public News getNews() {
            return mNews;
        }

        public void setNews(News news) {
            this.mNews = news;
            // 18 is the property id passed to listeners for news, so bindings that read getNews
            // are refreshed.
            notifyPropertyChanged(18);
        }

    }
}
