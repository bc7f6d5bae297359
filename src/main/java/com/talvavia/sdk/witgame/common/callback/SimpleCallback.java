package com.talvavia.sdk.witgame.common.callback;

/**
 * 简单的回调
 */
public interface SimpleCallback {

	/**
	 * 成功
	 */
	void onSuccess();

	/**
	 * 失败
	 */
	void onFailure(String message);
}
