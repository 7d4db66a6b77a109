/*
 * A Gson-mapped poll question that data binding observes. It holds the option list and the vote
 * state. Only setQuestion notifies observers; the other setters change fields without telling
 * anyone.
 */
package com.cyrorel.news.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question extends BaseObservable {
    @Bindable
    @SerializedName("question")
    private String mQuestion;
    @SerializedName("questionId")
    private String mQuestionId;
    @SerializedName("questionOption")
    private List<QuestionOption> mQuestionOption;
    @SerializedName("questionType")
    private String mQuestionType;
    @SerializedName("totalPeople")
    private Long mTotalPeople;
    @SerializedName("type")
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

    public boolean isVoted() {
        // true only for exactly "1". null, "0" and "01" all give false.
        return mType != null && mType.equals("1");
    }
}
