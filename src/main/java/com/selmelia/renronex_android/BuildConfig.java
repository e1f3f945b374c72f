package com.selmelia.renronex_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selmelia.renronex_android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selvilia";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
  public static final boolean showLog = true;
}
