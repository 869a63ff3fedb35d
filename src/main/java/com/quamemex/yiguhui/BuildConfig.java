package com.quamemex.yiguhui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quamemex.yiguhui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu_market";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
