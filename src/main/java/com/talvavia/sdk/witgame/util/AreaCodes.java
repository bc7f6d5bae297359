/*
 * Reads the game's integration values from the application's meta-data under fixed SHUNBGN_SDK_
 * keys, all through readMetaData, so a missing key, a null context or a failed lookup gives ""
 * instead of an exception. It also holds the fixed province-code list for ID numbers and builds
 * the user-agent suffix from the SDK version name.
 */
package com.talvavia.sdk.witgame.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvavia.sdk.witgame.BuildConfig;

import java.util.Arrays;
import java.util.List;

/**
 * 游戏接入参数（application meta-data）与身份证地区码
 */
public final class AreaCodes {

    /**
     * Province codes (first two digits) of a mainland resident ID number.
     */
    private static final List<String> AREA_CODES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82");

    public static String getCpId(Context context) {
        return readMetaData(context, "SHUNBGN_SDK_CP_ID");
    }

    public static String getGameId(Context context) {
        return readMetaData(context, "SHUNBGN_SDK_GAME_ID");
    }

    public static String getGameVersion(Context context) {
        return readMetaData(context, "SHUNBGN_SDK_GAME_VERSION");
    }

    public static String getChannelId(Context context) {
        return readMetaData(context, "SHUNBGN_SDK_CHANNEL_ID");
    }

    public static String getAliAppId(Context context) {
        return readMetaData(context, "SHUNBGN_SDK_ALI_APP_ID");
    }

    public static String getAliAppName(Context context) {
        return readMetaData(context, "SHUNBGN_SDK_ALI_APP_NAME");
    }

    public static String getAliChannel(Context context) {
        return readMetaData(context, "SHUNBGN_SDK_ALI_CHANNEL");
    }

    /**
     * context is not used; every call returns the same fixed-size list, which callers cannot grow
     * or shrink, though set would change it for everyone.
     */
    public static List<String> getAreaCodes(Context context) {
        return AREA_CODES;
    }

    /**
     * Appended to the user agent of the SDK's web pages.
     */
    public static String getUserAgentSuffix() {
        // The version name is fixed into BuildConfig when the SDK is built.
        return "ShunbgnSdk/" + BuildConfig.SDK_VERSION_NAME;
    }

    /**
     * "" when the key is absent. A value that aapt stored as a number is returned as its text.
     */
    private static String readMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            // The application context supplies both the package manager and the package name, so
            // any context of the app reads the same manifest data.
            Bundle bundle = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares none.
            Object value = bundle == null ? null : bundle.get(key);
            return (value != null) ? value.toString().trim() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
