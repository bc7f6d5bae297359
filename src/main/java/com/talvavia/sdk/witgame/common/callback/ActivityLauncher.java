package com.talvavia.sdk.witgame.common.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 启动Activity
 */
public interface ActivityLauncher {
	/**
	 * 检测环境是否可用
	 */
	boolean isAvailable(Context context);

	/**
	 * 初始化
	 */
	void init(Context context);

	// 发起调用
	void launch(Intent intent, ResultCallback callback);

	// 释放资源
	void release();
}
