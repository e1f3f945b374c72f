package com.ralbevo.vipmobilevjr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbevo.vipmobilejr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 217;
  public static final String VERSION_NAME = "2.1.7";
  public static final int apiHostEnv = 1;
  public static final String buglyId = "YOUR_BUGLY_APP_ID";
  public static final String umengKey = "YOUR_UMENG_APP_KEY";
  public static final String zhugeKey = "YOUR_ZHUGE_APP_KEY";
  public static final int brandId = 4;
  public static final boolean reactNaviteMode = false;
}
