package com.talvavia.sdk.witgame.common.callback;

/**
 * 结果回调
 */
public interface ResultCallback {

	/**
	 * 回调的结果
	 *
	 * @param result 回调的结果
	 * @param data   数据
	 */
	void onResult(String result, String data);

	/**
	 * 成功
	 */
	void onSuccess();

	/**
	 * 失败
	 */
	void onFailure(String message);
}
