/*
 * Forwards ActivityLauncher calls to the WeChat SDK object through the interface. It adds login,
 * which the interface lacks and which is therefore reached by reflection. Each call is skipped
 * when realObj is null, and isAvailable then reports false.
 */
package com.talvavia.sdk.witgame.plugins.wechat;

import android.content.Context;
import android.content.Intent;

import com.talvavia.sdk.witgame.common.callback.ActivityLauncher;
import com.talvavia.sdk.witgame.common.callback.ResultCallback;
import com.talvavia.sdk.witgame.plugins.PluginBase;

public class WechatPlugin extends PluginBase<ActivityLauncher> implements ActivityLauncher {

    @Override
    protected String getClassName() {
        return "com.talvavia.sdk.witgame.wechat.WXSdk2";

    }

    @Override
    public void init(Context context) {
        if (isRealObjNull()) {
            return;
        }
        realObj.init(context);
    }

    @Override
    public void release() {
        if (isRealObjNull()) {
            return;
        }
        realObj.release();
    }

    @Override
    public boolean isAvailable(Context context) {
        if (isRealObjNull()) {
            return false;
        }
        return realObj.isAvailable(context);
    }

    @Override
    public void launch(Intent intent, ResultCallback callback) {
        if (isRealObjNull()) {
            return;
        }
        // With the SDK absent, callback is never called.
        realObj.launch(intent, callback);
    }

    /**
     * Starts the WeChat login of the SDK object; its answer comes back through SBWXEntryActivity.
     */
    public void login() {
        if (isRealObjNull()) {
            return;
        }
        try {
            // Only a public no-argument login method is found. A missing method or an exception
            // inside it is printed and swallowed, unlike the interface calls above.
            realObj.getClass().getMethod("login").invoke(realObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
