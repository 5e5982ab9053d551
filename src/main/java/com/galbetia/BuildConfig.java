package com.galbetia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galbetia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aishu_release";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "3.0.2";
}
