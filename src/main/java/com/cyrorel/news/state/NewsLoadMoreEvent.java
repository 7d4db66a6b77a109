/*
 * Carries a single int that can be read and replaced after construction; what the number counts is
 * left to sender and receiver.
 */
package com.cyrorel.news.state;

/**
 * Same shape as TabSelectedEvent but a distinct type, so the two are not interchangeable.
 */
public class NewsLoadMoreEvent {
  private int value;

  public NewsLoadMoreEvent(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
