/*
 * Holds the name of the custom permission used for push messages.
 */
package com.cyrorel.news;

public final class Permissions {
  public static final class PushPermission {
    public static final String MESSAGE_PERMISSION = "com.cyrorel.news.permission.JPUSH_MESSAGE";
  }
}
