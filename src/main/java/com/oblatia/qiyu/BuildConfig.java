package com.oblatia.qiyu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.oblatia.qiyu";
  public static final String BUILD_TYPE = "release";
}
