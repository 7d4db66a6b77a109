/*
 * A BaseResponse subclass whose "object" JSON key carries the list of Question entries, read and
 * written through getObject and setObject.
 */
package com.cyrorel.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionList extends BaseResponse {
    @SerializedName("object")
    private List<Question> mQuestion;

    public List<Question> getObject() {
        return mQuestion;
    }

    public void setObject(List<Question> object) {
        mQuestion = object;
    }

}
