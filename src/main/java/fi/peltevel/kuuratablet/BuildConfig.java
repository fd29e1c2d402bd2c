package fi.peltevel.kuuratablet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fi.peltevel.kuuratablet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dorrador";
  public static final int VERSION_CODE = 186;
  public static final String VERSION_NAME = "2.7.4-2";
}
