/*
 * Stand-in for ByteDance AppLog (Ocean-engine event reporting; not served by any registry). It sends
 * nothing: every call is recorded as one line in EVENTS ("name [args]"), which a run can read, and
 * handed to the logger of the InitConfig once init has run.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLog {

    /** The recorded events, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static InitConfig config;

    public static void init(Application application, InitConfig initConfig) {
        config = initConfig;
        record("init", initConfig.appId, initConfig.channel);
    }

    public static void onResume(Activity activity) {
        record("onResume", activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        record("onPause", activity.getClass().getName());
    }

    static void record(String name, Object... args) {
        String event = name + " " + Arrays.asList(args);
        EVENTS.add(event);
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        }
    }
}
