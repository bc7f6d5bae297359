/*
 * Receives the device's OAID string once it has been obtained.
 */
package com.talvavia.sdk.witgame.plugins.gism;

/**
 * OAID 获取回调
 */
public interface IOaidCallBack {

    void onOaidGet(String oaid);
}
