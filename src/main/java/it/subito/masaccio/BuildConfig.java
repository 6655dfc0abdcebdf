package it.subito.masaccio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.subito.masaccio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
  /**
   * @deprecated
   * APPLICATION_ID is e.g. com.example.myapp.app and might not correspond to
   *                        the package the resources are in. Use R.class instead.
   */
  @Deprecated
  public static final String PACKAGE_NAME = "it.subito.masaccio";
}
