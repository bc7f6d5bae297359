package com.talvavia.sdk.witgame.common.callback;

import java.util.Map;

/**
 * 上报回调
 */
public interface ReportCallback {

	/**
	 * 开始上报
	 */
	void onStart();

	/**
	 * 上报失败
	 */
	void onError(int code, String errMsg);

	/**
	 * 上报成功
	 *
	 * @param data 上报返回数据
	 */
	void onSuccess(Map<String, String> data);

	/**
	 * 上报结束
	 */
	void onFinish();
}
