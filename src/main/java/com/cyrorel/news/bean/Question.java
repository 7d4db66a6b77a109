package com.cyrorel.news.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.b.a.a.c_2;

import java.util.List;

public class Question extends BaseObservable {
    @Bindable
    @c_2(a = "question")
    private String mQuestion;
    @c_2(a = "questionId")
    private String mQuestionId;
    @c_2(a = "questionOption")
    private List<QuestionOption> mQuestionOption;
    @c_2(a = "questionType")
    private String mQuestionType;
    @c_2(a = "totalPeople")
    private Long mTotalPeople;
    @c_2(a = "type")
    private String mType;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        mQuestion = question;
        notifyPropertyChanged(21);
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public void setQuestionId(String questionId) {
        mQuestionId = questionId;
    }

    public List<QuestionOption> getQuestionOption() {
        return mQuestionOption;
    }

    public void setQuestionOption(List<QuestionOption> questionOption) {
        mQuestionOption = questionOption;
    }

    public Long getTotalPeople() {
        return mTotalPeople;
    }

    public void setTotalPeople(Long totalPeople) {
        mTotalPeople = totalPeople;
    }

    public String getQuestionType() {
        return mQuestionType;
    }

    public void setQuestionType(String questionType) {
        mQuestionType = questionType;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * True only when mType is exactly "1". Null or any other value gives false.
     */
    public boolean isVoted() {
        return mType != null && mType.equals("1");
    }
}
