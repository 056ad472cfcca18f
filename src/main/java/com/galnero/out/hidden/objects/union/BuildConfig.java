package com.galnero.out.hidden.objects.union;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.galnero.out.hidden.objects";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mi";
  public static final int VERSION_CODE = 100101;
  public static final String VERSION_NAME = "1.0.0";
  public static final String CHANNEL = "gbxiaomi";
  public static final String SDKX_PLUGIN_VERSION = "1.14.9";
  public static final long BUILD_TIME = 1704366643990L;
}
