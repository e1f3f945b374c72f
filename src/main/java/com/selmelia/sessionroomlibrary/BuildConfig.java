package com.selmelia.sessionroomlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selmelia.sessionroomlibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selvilia";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
