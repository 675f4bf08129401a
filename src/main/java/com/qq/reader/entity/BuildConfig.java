package com.qq.reader.entity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.qq.reader.entity";
  public static final String BUILD_TYPE = "release_with_sign";
  public static final String FLAVOR = "hongxiu";
}
