/*
 * Carries one int, read through getValue; the class has no other state and no behaviour.
 */
package com.cyrorel.news.state;

/**
 * Mutable int wrapper; the value can change after construction through setValue.
 */
public class TabSelectedEvent {
  private int value;

  public TabSelectedEvent(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
