/*
 * Forwards ActionHandler calls to the Trackingio SDK object through the interface, from start
 * through payment, error and message reports to onStart and onStop. Each method logs and returns
 * early when realObj is null, and otherwise passes its arguments unchanged. Nothing is queued, so
 * calls made without the SDK are lost, and exceptions from the SDK are not caught.
 */
package com.talvavia.sdk.witgame.plugins.trackingio;

import android.app.Activity;

import com.talvavia.sdk.witgame.common.callback.ActionHandler;
import com.talvavia.sdk.witgame.plugins.PluginBase;

public class TrackingioPlugin extends PluginBase<ActionHandler> implements ActionHandler {

    @Override
    protected String getClassName() {
        return "com.talvavia.sdk.witgame.trackingio.TrackingioSdk";
    }

    @Override
    public void start(Activity context, String appKey, String channelId) {
        if (isRealObjNull()) {
            return;
        }
        realObj.start(context, appKey, channelId);
    }

    @Override
    public void onError(String error) {
        if (isRealObjNull()) {
            return;
        }
        realObj.onError(error);
    }

    @Override
    public void onMessage(String type) {
        if (isRealObjNull()) {
            return;
        }
        realObj.onMessage(type);
    }

    @Override
    public void onPayResult(String orderId, String payWay, float amount) {
        if (isRealObjNull()) {
            return;
        }
        realObj.onPayResult(orderId, payWay, amount);
    }

    /**
     * onPay carries only the order id and amount, while onPayResult also carries the pay way.
     */
    @Override
    public void onPay(String orderId, float amount) {
        if (isRealObjNull()) {
            return;
        }
        realObj.onPay(orderId, amount);
    }

    @Override
    public void onStart() {
        if (isRealObjNull()) {
            return;
        }
        realObj.onStart();
    }

    @Override
    public void onStop() {
        if (isRealObjNull()) {
            return;
        }
        realObj.onStop();
    }
}
