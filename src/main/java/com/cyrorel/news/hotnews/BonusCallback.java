/*
 * Implemented by HotNewsFragment, which opens an order screen for each choice.
 */
package com.cyrorel.news.hotnews;

/**
 * Receives the questionnaire bonus choice for a news item.
 */
public interface BonusCallback {
    void onSurveyBonusClick(String newsId);

    void onSurveyMoreBonusClick(String newsId);
}
