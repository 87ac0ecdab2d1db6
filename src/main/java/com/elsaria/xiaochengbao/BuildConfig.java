package com.elsaria.xiaochengbao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elsaria.xiaochengbao";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "default_channel";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.4";
}
