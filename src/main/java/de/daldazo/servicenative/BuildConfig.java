package de.daldazo.servicenative;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.daldazo.service.germany";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "germany";
  public static final int VERSION_CODE = 40202001;
  public static final String VERSION_NAME = "4.2.2(1)";
}
