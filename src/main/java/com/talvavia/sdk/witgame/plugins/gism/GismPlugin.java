/*
 * Reports registration, login, payment, role and app-lifecycle events to the Gism SDK object by
 * reflection, because realObj is typed only as Object. Each call returns quietly when realObj is
 * null. Otherwise it looks up a public method by name and exact parameter types and invokes it. A
 * missing method or an exception thrown inside it is printed and swallowed, so callers never see a
 * failure.
 */
package com.talvavia.sdk.witgame.plugins.gism;

import android.app.Application;

import com.talvavia.sdk.witgame.plugins.PluginBase;

import java.lang.reflect.Method;
import java.util.Map;

public class GismPlugin extends PluginBase<Object> {

    @Override
    protected String getClassName() {
        return "com.talvavia.sdk.witgame.gism.GismSdk2";
    }

    /**
     * True when there is no OAID to wait for: the Gism SDK object is absent, so init goes on
     * without one.
     */
    public boolean isOaidReady() {
        return realObj == null;
    }

    public void initSdk(Application context, String appid, String appName, String channel) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // getMethod matches only public methods, inherited ones included, whose parameters are
            // exactly Application and three Strings. A method declared with Context instead would
            // not match and would throw NoSuchMethodException.
            Method method = realObj.getClass().getMethod("init", Application.class, String.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(realObj, context, appid, appName, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportRegister(String method, boolean success) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // boolean.class must match a primitive parameter in the SDK; invoke boxes success and
            // unboxes it again for the call.
            Method m = realObj.getClass().getMethod("onRegEvent", String.class, boolean.class);
            m.setAccessible(true);
            m.invoke(realObj, method, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPayment(boolean success, float amount, String orderId) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The lookup runs on every call; amount is boxed to Float by invoke and must match a
            // float parameter, not Float.
            Method m = realObj.getClass().getMethod("onPayEvent", boolean.class, float.class, String.class);
            m.setAccessible(true);
            m.invoke(realObj, success, amount, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportRoleUpgrade(Map<String, String> args, int level) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // level goes through int.class, so an SDK method declared with an Integer parameter
            // would not be found.
            Method m = realObj.getClass().getMethod("onRoleUpgradeEvent", Map.class, int.class);
            m.setAccessible(true);
            m.invoke(realObj, args, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportCreateRole(Map<String, String> args) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method m = realObj.getClass().getMethod("onCreateRoleEvent", Map.class);
            m.setAccessible(true);
            m.invoke(realObj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the user id to onLoginEvent.
     */
    public void reportLogin(String userId) {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method m = realObj.getClass().getMethod("onLoginEvent", String.class);
            m.setAccessible(true);
            m.invoke(realObj, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportExit() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method m = realObj.getClass().getMethod("onExitApp");
            m.setAccessible(true);
            m.invoke(realObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void reportLaunch() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method m = realObj.getClass().getMethod("onLaunchApp");
            m.setAccessible(true);
            m.invoke(realObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableDebug() {
        if (isRealObjNull()) {
            return;
        }
        try {
            Method m = realObj.getClass().getMethod("debug");
            m.setAccessible(true);
            m.invoke(realObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the SDK object is absent this returns without calling callBack, so a caller waiting for
     * an OAID gets no answer.
     */
    public void getOaid(IOaidCallBack callBack) {
        if (isRealObjNull()) {
            return;
        }
        try {
            // The method is looked up with an Object parameter, so the SDK must declare
            // getOaId(Object) and cast the callback itself; invoke only checks that callBack is an
            // Object.
            Method m = realObj.getClass().getMethod("getOaId", Object.class);
            m.setAccessible(true);
            m.invoke(realObj, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
