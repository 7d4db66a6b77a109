package com.cyrorel.news.state;

/**
 * Mutable int wrapper; the value can change after construction through setValue.
 */
public class IntHolder {
  private int value;

  public IntHolder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
