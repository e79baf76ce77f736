package com.syroria.focusaction;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syroria.focusaction";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sitelock";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "0.8.2-sitelock";
  public static final boolean SITE_LOCK = true;
  public static final boolean PLAY = false;
  // The backend's base URL: the stand-in in stubs/backend listens here on this machine.
  public static final String API_BASE = "http://127.0.0.1:54321";
}
