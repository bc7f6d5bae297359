/*
 * Calls go to realObj through the PlatformSdk interface, so no reflection is involved and
 * exceptions from the SDK reach the caller. Calls made while the SDK object is absent are not kept
 * for later.
 */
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
     * The two initSdk overloads differ only in whether a channel is passed; each is forwarded to
     * the overload of the same shape.
     */
    @Override
    public void initSdk(Activity context, String appId, String channel) {
        if (!isRealObjNull()) {
            realObj.initSdk(context, appId, channel);
        }
    }

    @Override
    public void initSdk(Activity context, String appId) {
        if (!isRealObjNull()) {
            realObj.initSdk(context, appId);
        }
    }

    /**
     * onResume and onPause are forwarded one to one; nothing is remembered, so lifecycle calls
     * made while the SDK is absent are lost.
     */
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
    public void uploadRegister(String userId, boolean success) {
        if (!isRealObjNull()) {
            realObj.uploadRegister(userId, success);
        }
    }

    @Override
    public void uploadLogin(String userId, boolean success) {
        if (!isRealObjNull()) {
            realObj.uploadLogin(userId, success);
        }
    }

    /**
     * All seven arguments go through unchanged and in order; quantity stays an int and amount a
     * float.
     */
    @Override
    public void uploadPayment(String goodType, String goodName, String goodCodeId, int quantity, String payWay, boolean success, float amount) {
        if (!isRealObjNull()) {
            realObj.uploadPayment(goodType, goodName, goodCodeId, quantity, payWay, success, amount);
        }
    }

    /**
     * price is an int while uploadPayment takes a float amount; no conversion between the two is
     * done here.
     */
    @Override
    public void uploadOrder(String orderId, int price) {
        if (!isRealObjNull()) {
            realObj.uploadOrder(orderId, price);
        }
    }

    @Override
    public void createRoleEvent(String roleName) {
        if (!isRealObjNull()) {
            realObj.createRoleEvent(roleName);
        }
    }

    @Override
    public void updateRoleEvent(int level) {
        if (!isRealObjNull()) {
            realObj.updateRoleEvent(level);
        }
    }
}
