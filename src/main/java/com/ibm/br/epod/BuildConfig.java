package com.ibm.br.epod;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ibm.br.epod";
  public static final String BUILD_TYPE = "release";
  public static final String TITLE_ENV = "";
  public static final boolean CREATE_DATA_TO_TEST_OFFLINE = false;
  public static final boolean NOT_VALIDATE_SCREEN_DAMAGE_IMAGES_IN_TEST = false;
  public static final int VERSION_CODE = 81;
  public static final String VERSION_NAME = "1.8.1";
}
