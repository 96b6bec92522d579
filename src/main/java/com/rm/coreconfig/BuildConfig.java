/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.rm.coreconfig;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.rm.coreconfig";
  public static final String BUILD_TYPE = "release";
}
