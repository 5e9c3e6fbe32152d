package com.brimemex.pwm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.brimemex.pwmru";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZS_Release";
  public static final int VERSION_CODE = 321;
  public static final String VERSION_NAME = "1.602.4";
}
