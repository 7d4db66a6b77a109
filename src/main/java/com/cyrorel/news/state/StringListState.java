package com.cyrorel.news.state;

import java.util.ArrayList;

public class StringListState {
  private ArrayList<String> items;
  private boolean flag;

  /**
   * Stores the given ArrayList reference, not a copy; later changes by the caller show through
   * getItems.
   */
  public StringListState(ArrayList<String> items, boolean flag) {
    this.items = items;
    this.flag = flag;
  }

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public ArrayList<String> getItems() {
    return items;
  }

  public void setItems(ArrayList<String> items) {
    this.items = items;
  }
}
