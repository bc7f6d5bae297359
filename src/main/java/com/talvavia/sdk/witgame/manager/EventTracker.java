package com.talvavia.sdk.witgame.manager;

import com.talvavia.sdk.witgame.common.entity.QQLoginData;
import com.talvavia.sdk.witgame.common.entity.TapLoginData;
import com.talvavia.sdk.witgame.common.entity.WXLoginData;

/**
 * Go by parameter types, not names. trackEvent takes QQLoginData, while trackProfileEvent,
 * removeProfileEvent and clearProfileEvent take WXLoginData.
 */
public interface EventTracker {

    void trackUserEvent(TapLoginData data);

    void trackProfileEvent(WXLoginData data);

    void trackEvent(QQLoginData data);

    void setDuration(float duration);

    void setProgress(float progress);

    void setProgressAt(int index, float progress);

    void putString(String key, String value);

    void putStringInt(String key, String value, int number);

    void putStringPair(String key, String first, String second);

    void putStringFlags(String key, String value, boolean firstFlag, boolean secondFlag);

    void putBoolean(String key, boolean value);

    void logString(String message);

    void remove(String key);

    void removeProfileEvent(WXLoginData data);

    void removeStringInt(String key, String value, int number);

    void removeStringPair(String key, String first, String second);

    void clearProfileEvent(WXLoginData data);

    void clearStringPair(String key, String first, String second);
}
