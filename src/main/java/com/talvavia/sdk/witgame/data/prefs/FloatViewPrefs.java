/*
 * Saves the floating view's x and y positions as ints and its x and y scale factors as floats,
 * each under its own fixed preference key. Each getter returns the caller's default until the
 * matching setter has stored a value.
 */
package com.talvavia.sdk.witgame.data.prefs;

import android.content.Context;

import com.talvavia.sdk.witgame.data.store.FloatViewStore;

public class FloatViewPrefs extends PrefsBase implements FloatViewStore {
    /**
     * The four key strings are non-blank, so PrefsBase's blank-key branches that return 0 are
     * never reached from this class.
     */
    private final String keyScaleX = "floatViewSX";
    private final String keyX = "floatViewX";
    private final String keyY = "floatViewY";
    private final String keyScaleY = "floatViewSY";

    public FloatViewPrefs(Context context) {
        super(context);
    }

    @Override
    public void setScaleX(float scaleX) {
        // The commit result from putFloat is dropped, so a failed write leaves the old value with
        // no signal.
        putFloat(this.keyScaleX, scaleX);
    }

    @Override
    public float getScaleX(float def) {
        return getFloat(this.keyScaleX, def);
    }

    @Override
    public void setX(int x) {
        putInt(this.keyX, x);
    }

    @Override
    public int getX(int def) {
        // For getX(100) with nothing stored yet, the default 100 comes back.
        return getInt(this.keyX, def);
    }

    @Override
    public void setScaleY(float scaleY) {
        putFloat(this.keyScaleY, scaleY);
    }

    @Override
    public float getScaleY(float def) {
        return getFloat(this.keyScaleY, def);
    }

    @Override
    public void setY(int y) {
        putInt(this.keyY, y);
    }

    @Override
    public int getY(int def) {
        return getInt(this.keyY, def);
    }
}
