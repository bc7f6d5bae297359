/*
 * Connects the SDK's PlatformSdk callbacks to the AppLog analytics library. initSdk builds an
 * InitConfig from the app id and channel and starts AppLog on the Application. The lifecycle hooks
 * forward resume and pause, and the upload and role methods map game events onto GameReportHelper
 * calls. The two-argument initSdk reads the channel from the manifest through ConfigUtil, then
 * hands it to the three-argument form.
 */
package com.talvavia.sdk.witgame.toutiao;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.talvavia.sdk.witgame.common.callback.PlatformSdk;
import com.talvavia.sdk.witgame.common.utils.LogHelper;

public final class ToutiaoEventSdk implements PlatformSdk {
    /**
     * Tag for the messages AppLog passes to the logger installed in initSdk; printMessage logs
     * under its own tag instead.
     */
    private final String TAG = "ToutiaoSdk_";
    private Application app;

    public ToutiaoEventSdk() {
        printMessage("ToutiaoEventSdk() ");
    }

    @Override
    public void initSdk(Activity activity, String appId) {
        initSdk(activity, appId, ConfigUtil.readToutiaoChannel(activity));
    }

    @Override
    public void initSdk(Activity activity, String appId, String channel) {
        printMessage("appId= " + appId + " channel= " + channel);
        app = activity.getApplication();
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        // Routes AppLog's internal messages, with any throwable, to the error log.
        config.setLogger(new ILogger() {
            @Override
            public void log(String str, Throwable th) {
                Log.e(TAG, str, th);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(app, config);
    }

    @Override
    public void onResume(Activity activity) {
        printMessage("onResume " + activity.getClass().getName());
        AppLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        printMessage("onPause " + activity.getClass().getName());
        AppLog.onPause(activity);
    }

    @Override
    public void uploadRegister(String userId, boolean success) {
        GameReportHelper.onEventRegister(userId, success);
    }

    @Override
    public void uploadLogin(String userId, boolean success) {
        GameReportHelper.onEventLogin(userId, success);
    }

    @Override
    public void uploadPayment(String goodType, String goodName, String goodCodeId, int quantity, String payWay, boolean success, float price) {
        // The float price is cast to int, which drops the fraction, so 6.9 is reported as 6; the
        // currency text is fixed.
        GameReportHelper.onEventPurchase(goodType, goodName, goodCodeId, quantity, payWay, "¥", success, (int) price);
    }

    @Override
    public void uploadOrder(String orderId, int price) {
        // Only the order id and the price come from the caller; every other argument is a fixed
        // value.
        GameReportHelper.onEventCheckOut("", orderId, "", 1, false, "", "RMB", true, price);
    }

    @Override
    public void createRoleEvent(String roleName) {
        GameReportHelper.onEventCreateGameRole(roleName);
    }

    @Override
    public void updateRoleEvent(int level) {
        GameReportHelper.onEventUpdateLevel(level);
    }

    private void printMessage(String message) {
        LogHelper.e("reyun", message);
    }
}
