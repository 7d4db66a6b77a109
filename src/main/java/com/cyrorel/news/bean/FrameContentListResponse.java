/*
 * Response whose object holds a list of frame content entries. Each entry is an id and a content
 * string, and entries can be written into a Parcel.
 */
package com.cyrorel.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FrameContentListResponse extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        /**
         * Declared as ArrayList rather than List, which matches the type
         * Bundle.putParcelableArrayList accepts.
         */
        private ArrayList<FrameContentListBean> frameContentList;

        public ArrayList<FrameContentListBean> getFrameContentList() {
            return frameContentList;
        }

        public static class FrameContentListBean implements Parcelable {

            private String id;
            private String content;

            /**
             * Lets parsers that need a default constructor build entries; the Parcel constructor
             * is used by CREATOR.
             */
            public FrameContentListBean() {
            }

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.content);
            }

            protected FrameContentListBean(Parcel in) {
                this.id = in.readString();
                this.content = in.readString();
            }

            /**
             * The static field Parcel needs to rebuild entries and arrays of entries.
             */
            public static final Creator<FrameContentListBean> CREATOR = new Creator<FrameContentListBean>() {
                @Override
                public FrameContentListBean createFromParcel(Parcel source) {
                    return new FrameContentListBean(source);
                }

                @Override
                public FrameContentListBean[] newArray(int size) {
                    return new FrameContentListBean[size];
                }
            };
        }
    }
}
