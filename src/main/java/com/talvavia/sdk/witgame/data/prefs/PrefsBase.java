/*
 * Wraps one SharedPreferences file opened in private mode from the application context, giving
 * subclasses typed reads and writes. Every write goes through commit, so it finishes synchronously
 * and returns whether it was stored. The put methods refuse a null or blank key and return false.
 * getFloat and getInt return 0 for such a key, ignoring the caller's default. remove, getAll,
 * getString and getStringSet pass keys through unchecked.
 */
package com.talvavia.sdk.witgame.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PrefsBase {

    protected Context appContext;
    protected SharedPreferences prefs;

    public PrefsBase(Context context) {
        // Every subclass here uses this constructor, so all of them read and write the single
        // "SdkSP" file.
        this(context, "SdkSP");
    }

    public PrefsBase(Context context, String preferencesName) {
        Objects.requireNonNull(context, "context is null");
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }


    protected boolean remove(String key) {
        // commit blocks the calling thread until the write finishes, which is what lets it return
        // a success flag.
        return prefs.edit().remove(key).commit();
    }

    protected Map<String, ?> getAll() {
        return prefs.getAll();
    }

    protected boolean putStringSet(String key, Set<String> strings) {
        if (key != null && !key.trim().isEmpty()) {
            // The given set replaces any set already stored under the key.
            return prefs.edit().putStringSet(key, strings).commit();
        }

        return false;
    }

    protected Set<String> getStringSet(String key, Set<String> def) {
        return prefs.getStringSet(key, def);
    }

    protected String getString(String key, String def) {
        return prefs.getString(key, def);

    }


    protected boolean putString(String key, String value) {
        if (key != null && !key.trim().isEmpty()) {
            return prefs.edit().putString(key, value).commit();
        }

        return false;
    }

    protected boolean putFloat(String key, float value) {
        if (key != null && !key.trim().isEmpty()) {
            return prefs.edit().putFloat(key, value).commit();
        }

        return false;
    }

    protected float getFloat(String key, float defaultValue) {
        if (key != null && !key.trim().isEmpty()) {
            return prefs.getFloat(key, defaultValue);
        }

        // A blank key yields 0, not defaultValue: getFloat("", 1.5f) returns 0.
        return 0;
    }

    protected boolean putInt(String key, int value) {
        if (key != null && !key.trim().isEmpty()) {
            return prefs.edit().putInt(key, value).commit();
        }

        return false;
    }

    protected int getInt(String key, int defaultValue) {
        if (key != null && !key.trim().isEmpty()) {
            return prefs.getInt(key, defaultValue);
        }

        // Same as getFloat: getInt(" ", 7) returns 0, not 7.
        return 0;
    }
}
