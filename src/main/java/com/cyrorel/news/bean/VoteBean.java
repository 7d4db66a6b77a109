/*
 * Mutable question with a question type and a list of option strings, editable through setters. It
 * is Parcelable, so it can be written into an Android Parcel and rebuilt. NewsQuestion copies its
 * three values.
 */
package com.cyrorel.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VoteBean implements Parcelable {

    private String question;
    private String questionType;
    /** Empty for a new question: the vote editor counts and fills it. */
    private List<String> votes = new ArrayList<>();

    /**
     * Needed alongside the Parcel constructor so a blank question can be created directly.
     */
    public VoteBean() {
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<String> getVotes() {
        return votes;
    }

    public void setVotes(List<String> votes) {
        this.votes = votes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order question, questionType, votes must match the read order in the Parcel
        // constructor. A null votes list is written as -1 and read back as null, not as an empty
        // list.
        dest.writeString(this.question);
        dest.writeString(this.questionType);
        dest.writeStringList(this.votes);
    }

    protected VoteBean(Parcel in) {
        this.question = in.readString();
        this.questionType = in.readString();
        this.votes = in.createStringArrayList();
    }

    public static final Creator<VoteBean> CREATOR = new Creator<VoteBean>() {
        @Override
        public VoteBean createFromParcel(Parcel source) {
            return new VoteBean(source);
        }

        @Override
        public VoteBean[] newArray(int size) {
            return new VoteBean[size];
        }
    };
}
