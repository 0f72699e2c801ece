package com.quavolix.uiwapper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class AppBuildConfig {
  /**
   * Parsed from a string literal, so with "false" this is always false in this build.
   */
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quavolix.uiwapper";
  public static final String BUILD_TYPE = "release";
}
