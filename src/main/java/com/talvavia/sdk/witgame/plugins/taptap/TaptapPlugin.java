/*
 * Wraps the TapTap SDK object, which is typed only as Object, so every call is made by reflection.
 * The calls cover login, profile, logout, entering and leaving play, the identity check and the
 * pay-limit check. Each method returns early when realObj is null, looks up a public method by
 * name and exact parameter types, invokes it, and prints and swallows any failure. Methods with
 * results fall back to a fixed value both when the SDK is absent and when the call fails.
 */
package com.talvavia.sdk.witgame.plugins.taptap;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.sdk.witgame.common.callback.SimpleCallback;
import com.talvavia.sdk.witgame.common.callback.LoginCallback;
import com.talvavia.sdk.witgame.common.callback.UserInfoCallback;
import com.talvavia.sdk.witgame.plugins.PluginBase;

import java.lang.reflect.Method;

public class TaptapPlugin extends PluginBase<Object> {

    @Override
    protected String getClassName() {
        return "com.talvavia.sdk.witgame.taptap.TaptapSdk2";
    }

    /**
     * True when the TapTap SDK object is absent: real name, play time and pay limits are then
     * checked by the SDK's own server instead of TapTap.
     */
    public boolean isSdkRealNameEnabled() {
        return realObj == null;
    }

    public void initSdk(Activity context, String clientId, String clientToken, String serverUrl) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // getMethod needs the Activity type exactly, so an SDK method declared with Context
            // would not be found; the three strings are passed through unchanged.
            Method method = realObj.getClass().getMethod("initSdk", Activity.class, String.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(realObj, context, clientId, clientToken, serverUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObj.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(realObj, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the SDK absent, callback is never called, so a login flow waiting on it does not
     * continue.
     */
    public void showLogin(Activity context, LoginCallback callback) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The SDK method has a different name from this wrapper: it is looked up as
            // showTaptapLogin.
            Method method = realObj.getClass().getMethod("showTaptapLogin", Activity.class, LoginCallback.class);
            method.setAccessible(true);
            method.invoke(realObj, context, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getProfile(UserInfoCallback callback) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObj.getClass().getMethod("getProfile", UserInfoCallback.class);
            method.setAccessible(true);
            method.invoke(realObj, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObj.getClass().getMethod("logout");
            method.setAccessible(true);
            method.invoke(realObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enterGame and leaveGame are separate no-argument calls; each is skipped silently, apart from
     * the log, when the SDK is absent.
     */
    public void enterGame() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObj.getClass().getMethod("enterGame");
            method.setAccessible(true);
            method.invoke(realObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void leaveGame() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObj.getClass().getMethod("leaveGame");
            method.setAccessible(true);
            method.invoke(realObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startIdentifier(Activity context, String encryptPubKey) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObj.getClass().getMethod("startIdentifier", Activity.class, String.class);
            method.setAccessible(true);
            // encryptPubKey is forwarded as given; nothing here checks it.
            method.invoke(realObj, context, encryptPubKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the SDK object is absent or the call fails. If the SDK method returns null,
     * the cast still passes and null is returned, so callers can get either "" or null.
     */
    public String getIdentifierToken() {
        if (isRealObjNull()) {
            return "";
        }
        try {
            Method method = realObj.getClass().getMethod("getIdentifierToken");
            method.setAccessible(true);
            Object token = method.invoke(realObj);
            return (String) token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getAge() {
        if (isRealObjNull()) {
            return -1;
        }
        try {
            Method method = realObj.getClass().getMethod("getAge");
            method.setAccessible(true);
            Object age = method.invoke(realObj);
            // Unboxing makes a null result throw NullPointerException and a non-Integer result
            // throw ClassCastException. Both are caught, so getAge then returns -1, the same value
            // as when the SDK is absent.
            return (Integer) age;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * When the SDK object is absent this returns without calling callback; because of int.class,
     * the SDK parameter must be a primitive int.
     */
    public void checkPayLimit(Activity context, int amount, SimpleCallback callback) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method method = realObj.getClass().getMethod("checkPayLimit", Activity.class,int.class, SimpleCallback.class);
            method.setAccessible(true);
            method.invoke(realObj, context,amount, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
