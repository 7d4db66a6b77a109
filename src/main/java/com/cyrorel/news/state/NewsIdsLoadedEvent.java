/*
 * Carries one batch of news id strings with a flag for whether more remain; both fields can be
 * replaced after construction through their setters, and hasMore reads the flag.
 */
package com.cyrorel.news.state;

import java.util.ArrayList;

public class NewsIdsLoadedEvent {
  private ArrayList<String> items;
  private boolean hasMore;

  /**
   * Stores the given ArrayList reference, not a copy; later changes by the caller show through
   * getItems.
   */
  public NewsIdsLoadedEvent(ArrayList<String> items, boolean hasMore) {
    this.items = items;
    this.hasMore = hasMore;
  }

  public boolean hasMore() {
    return hasMore;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public ArrayList<String> getItems() {
    return items;
  }

  public void setItems(ArrayList<String> items) {
    this.items = items;
  }
}
