package com.cyrorel.news.bean;

import com.b.a.a.c_2;

import java.util.List;

public class QuestionList extends BaseResponse {
    @c_2(a = "object")
    private List<Question> mQuestion;

    /**
     * These accessors are named after "object" but read and write mQuestion. The list is null
     * until set.
     */
    public List<Question> getObject() {
        return mQuestion;
    }

    public void setObject(List<Question> object) {
        mQuestion = object;
    }

}
