/*
 * Copies a VoteBean's question, type and option list at construction; the option list is the same
 * instance VoteBean returns, not a copy.
 */
package com.cyrorel.news.bean;

import java.util.List;

public class NewsQuestion {

    private String question;
    private String type;
    private List<String> votes;

    public NewsQuestion(VoteBean vote) {
        this.question = vote.getQuestion();
        this.type = vote.getQuestionType();
        this.votes = vote.getVotes();
    }
}
