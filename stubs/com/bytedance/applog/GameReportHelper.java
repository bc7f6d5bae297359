/*
 * Stand-in for ByteDance AppLog's game events (see AppLog): each event is recorded in AppLog.EVENTS
 * with its arguments in call order.
 */
package com.bytedance.applog;

/**
 * Each method hands AppLog.record a fixed event name followed by its own arguments, unchanged and
 * in call order, with no checks here.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("log_in", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int number, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.record("purchase", type, name, id, number, channel, currency, isSuccess, amount);
    }

    public static void onEventCheckOut(String type, String name, String id, int number, boolean isVirtualCurrency,
                                       String virtualCurrency, String currency, boolean isSuccess, int amount) {
        AppLog.record("check_out", type, name, id, number, isVirtualCurrency, virtualCurrency, currency, isSuccess, amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("create_gamerole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level", level);
    }
}
