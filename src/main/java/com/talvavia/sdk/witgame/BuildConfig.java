package com.talvavia.sdk.witgame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talvavia.sdk.witgame";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String UI_VERSION = "UI1_1.1.6_20221121";
    public static final String CHANNEL = "";
    public static final int BUILD_NUMBER = Integer.parseInt("20210908");
    public static final String SDK_VERSION_NAME = "1.1.6";
    public static final boolean FEATURE_ENABLED = Boolean.parseBoolean("true");
}
