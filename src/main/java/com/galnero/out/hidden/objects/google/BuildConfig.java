package com.galnero.out.hidden.objects.google;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galnero.out.hidden.objects";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "maxAd";
  public static final int VERSION_CODE = 2072002;
  public static final String VERSION_NAME = "2.7.20";
  public static final String SDKX_PLUGIN_VERSION = "1.22.2";
  public static final long BUILD_TIME = 1744375451162L;
  public static final boolean IS_DEBUG = false;
}
