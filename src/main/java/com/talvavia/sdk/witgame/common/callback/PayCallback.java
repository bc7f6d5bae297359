package com.talvavia.sdk.witgame.common.callback;

import com.talvavia.sdk.witgame.common.entity.QQLoginData;

/**
 * 支付结果
 */
public interface PayCallback {
	/**
	 * 支付成功
	 *
	 * @param data 支付返回的数据
	 *
	 * @see QQLoginData
	 */
	void onSuccess(QQLoginData data);

	/**
	 * 支付失败
	 *
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	void onError(int code, String msg);

	/**
	 * 支付取消
	 */
	void onCancel();
}
