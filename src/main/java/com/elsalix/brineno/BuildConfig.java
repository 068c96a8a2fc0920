package com.elsalix.brineno;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elsalix.brineno.myapplication";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 231;
  public static final String VERSION_NAME = "3.8.1";
  public static final String PROFILE_ACTIVE = "PROD";
}
