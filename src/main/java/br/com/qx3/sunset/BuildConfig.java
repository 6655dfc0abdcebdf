package br.com.qx3.sunset;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.qx3.sunset.socerj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SOCERJ";
  public static final int VERSION_CODE = 114;
  public static final String VERSION_NAME = "2.2.0.9";
}
