/*
 * Fixed build constants: the application id, a release build type with debugging off, the product
 * flavor, and the version code and name.
 */
package com.oblatia.taking.doctor;

public final class AppConfig {

  public static final String APPLICATION_ID = "com.oblatia.doctor";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.3.8";

}
