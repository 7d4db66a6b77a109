/*
 * Parses a response whose object holds the news item and a keyword list. ObjectBean is observable,
 * so data binding can follow changes to its news. Replacing the whole ObjectBean through
 * setObjectBean sends no change notice.
 */
package com.cyrorel.news.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotNewsDetail extends BaseResponse {

    @SerializedName("object")
    private ObjectBean mObject;

    @Bindable
    public ObjectBean getObjectBean() {
        return mObject;
    }

    public void setObjectBean(ObjectBean object) {
        this.mObject = object;
    }

    public class ObjectBean extends BaseObservable {

        @SerializedName("news")
        private News mNews;
        @SerializedName("keyWords")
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
            // Notifying property id 18 makes bound views re-read getNews. Without it they keep
            // showing the old news.
            notifyPropertyChanged(18);
        }

    }
}
