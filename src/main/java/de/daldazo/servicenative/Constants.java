package de.daldazo.servicenative;

/**
 * Defines constants that are used in whole app.
 */
public class Constants {

  /**
   * Shared preference file name.
   */
  public static final String SHARED_PREFERENCE_FILE = "SHARED_PREFERENCE_FILE";

  /**
   * Shared preference key for currently selected carId.
   */
  public static final String SP_KEY_ACTIVE_CAR_ID = "SP_KEY_ACTIVE_CAR_ID";

  /**
   * Shared preference key fo currently selected cars name.
   */
  public static final String SP_KEY_ACTIVE_CAR_MODEL = "SP_KEY_ACTIVE_CAR_MODEL";

  /**
   * Shared preference key fo currently selected cars brand.
   */
  public static final String SP_KEY_ACTIVE_CAR_BRAND = "SP_KEY_ACTIVE_CAR_BRAND";

  /**
   * Shared preference key fo currently selected cars image.
   */
  public static final String SP_KEY_ACTIVE_CAR_IMAGE = "SP_KEY_ACTIVE_CAR_IMAGE";

  /**
   * Extra key for id of an object. i.e. Intent putExtra().
   */
  public static final String EXTRA_KEY_ID = "id";
}
