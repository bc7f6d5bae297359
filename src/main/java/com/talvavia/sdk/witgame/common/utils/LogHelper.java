package com.talvavia.sdk.witgame.common.utils;

import android.util.Log;

/**
 * The SDK's log calls, sent to android.util.Log. A null tag or message is logged as "".
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        Log.w(String.valueOf(tag), tr);
    }
}
