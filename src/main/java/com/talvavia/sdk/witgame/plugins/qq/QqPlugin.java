/*
 * Forwards the PluginLifecycle calls straight to the QQ SDK object through the interface rather
 * than by reflection, and skips each call when that object is absent. Exceptions thrown by the SDK
 * are not caught here. An SDK class that does not implement PluginLifecycle fails with
 * ClassCastException at the first forwarded call.
 */
package com.talvavia.sdk.witgame.plugins.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.sdk.witgame.common.callback.PayCallback;
import com.talvavia.sdk.witgame.common.callback.PluginLifecycle;
import com.talvavia.sdk.witgame.plugins.PluginBase;

public class QqPlugin extends PluginBase<PluginLifecycle> implements PluginLifecycle {

    @Override
    protected String getClassName() {
        return "com.talvavia.sdk.witgame.qq.QQSdk2";
    }

    @Override
    public void attachContext(Context context) {
        if (isRealObjNull()) {
            return;
        }
        realObj.attachContext(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isRealObjNull()) {
            return;
        }
        realObj.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(Activity context, PayCallback callback) {
        if (isRealObjNull()) {
            return;
        }
        // When the SDK object is absent the PayCallback is never invoked.
        realObj.init(context, callback);
    }

    @Override
    public void onCreate(Activity context) {
        if (isRealObjNull()) {
            return;
        }
        realObj.onCreate(context);
    }
}
