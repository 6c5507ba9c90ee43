package com.brarolor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarolor.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brarolor";
  public static final int VERSION_CODE = 127;
  public static final String VERSION_NAME = "4.5.21.11";
}
