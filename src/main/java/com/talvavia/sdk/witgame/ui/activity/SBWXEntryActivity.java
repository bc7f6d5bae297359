/*
 * Receives callback intents for the SDK's wechat plugin and relays the outcome as broadcasts
 * limited to this package. onCreate and onNewIntent both pass their intent to the plugin's launch,
 * with this activity as the ResultCallback. The plugin then calls onResult, onFailure or
 * onSuccess, and each of these closes the activity.
 */
package com.talvavia.sdk.witgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvavia.sdk.witgame.ShunbgnSdkImp;
import com.talvavia.sdk.witgame.common.callback.ResultCallback;
import com.talvavia.sdk.witgame.common.utils.LogHelper;

/**
 * 微信回调Activity
 */
public class SBWXEntryActivity extends Activity implements ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShunbgnSdkImp.getInstance().getWechatPlugin().launch(getIntent(), this);
    }

    /**
     * An intent delivered to an already running instance is parsed the same way as the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShunbgnSdkImp.getInstance().getWechatPlugin().launch(intent, this);
    }

    @Override
    public void onResult(String code, String openId) {
        logMessage("code " + code);
        // setPackage limits delivery to receivers in this app. The code and open id travel in the
        // "weixin_code" and "weixin_open_id" extras.
        Intent intent = new Intent("action_com.talvavia.sdk.witgame_weixin_code");
        intent.setPackage(getPackageName());
        intent.putExtra("weixin_code", code);
        intent.putExtra("weixin_open_id", openId);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onFailure(String message) {
        Intent intent = new Intent("action_com.talvavia.sdk.witgame_weixin_code_fail");
        intent.setPackage(getPackageName());
        intent.putExtra("weixin_code_fail_msg", message);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onSuccess() {
        finish();
    }

    private void logMessage(String message) {
        LogHelper.e(getClass().getSimpleName(), message);
    }
}
