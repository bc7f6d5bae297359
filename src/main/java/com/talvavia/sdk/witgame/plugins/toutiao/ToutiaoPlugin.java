package com.talvavia.sdk.witgame.plugins.toutiao;

import android.app.Activity;

import com.talvavia.sdk.witgame.common.callback.PlatformSdk;
import com.talvavia.sdk.witgame.plugins.PluginBase;

/**
 * Forwards PlatformSdk calls to the Toutiao event SDK object when it is present. Otherwise each
 * call only logs that realObj is null.
 */
public class ToutiaoPlugin extends PluginBase<PlatformSdk> implements PlatformSdk {

    @Override
    protected String getClassName() {
        return "com.talvavia.sdk.witgame.toutiao.ToutiaoEventSdk";
    }

    /**
     * The two initSdk overloads, with and without channel, forward to the matching overload on the
     * SDK object.
     */
    @Override
    public void initSdk(Activity context, String key, String channel) {
        if (!isRealObjNull()) {
            realObj.initSdk(context, key, channel);
        }
    }

    @Override
    public void initSdk(Activity context, String key) {
        if (!isRealObjNull()) {
            realObj.initSdk(context, key);
        }
    }

    @Override
    public void onResume(Activity context) {
        if (!isRealObjNull()) {
            realObj.onResume(context);
        }
    }

    @Override
    public void onPause(Activity context) {
        if (!isRealObjNull()) {
            realObj.onPause(context);
        }
    }

    @Override
    public void uploadRegister(String method, boolean success) {
        if (!isRealObjNull()) {
            realObj.uploadRegister(method, success);
        }
    }

    @Override
    public void uploadLogin(String method, boolean success) {
        if (!isRealObjNull()) {
            realObj.uploadLogin(method, success);
        }
    }

    /**
     * Arguments pass through in the same order. Nothing checks quantity or amount.
     */
    @Override
    public void uploadPayment(String merchantId, String payment, String category, int quantity, String out, boolean success, float amount) {
        if (!isRealObjNull()) {
            realObj.uploadPayment(merchantId, payment, category, quantity, out, success, amount);
        }
    }

    @Override
    public void uploadOrder(String merchantId, int quantity) {
        if (!isRealObjNull()) {
            realObj.uploadOrder(merchantId, quantity);
        }
    }

    @Override
    public void createRoleEvent(String level) {
        if (!isRealObjNull()) {
            realObj.createRoleEvent(level);
        }
    }

    @Override
    public void updateRoleEvent(int level) {
        if (!isRealObjNull()) {
            realObj.updateRoleEvent(level);
        }
    }
}
