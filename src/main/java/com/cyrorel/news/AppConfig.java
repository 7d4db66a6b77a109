/*
 * Build-time constants: package name, release build type, distribution channel, version code and
 * name, and a debug flag that is off.
 */
package com.cyrorel.news;

public final class AppConfig {
  public static final String PACKAGE_NAME = "com.cyrorel.news";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "shb";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.00.0802";
  public static final boolean DEBUG = false;
}
