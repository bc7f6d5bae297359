/*
 * Declares the hooks a plugin receives: a context, activity creation, setup with a PayCallback for
 * payment outcomes, and forwarded activity results.
 */
package com.talvavia.sdk.witgame.common.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 插件生命周期接口
 */
public interface PluginLifecycle {

	void attachContext(Context context);

	void onCreate(Activity activity);

	void init(Activity activity, PayCallback callback);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
