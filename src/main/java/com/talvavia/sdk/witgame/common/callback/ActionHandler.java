package com.talvavia.sdk.witgame.common.callback;

import android.app.Activity;

/**
 * 外部事件调用接口
 */
public interface ActionHandler {

	/**
	 * 启动
	 */
	void start(Activity activity, String appKey, String channelId);

	/**
	 * 调用发生异常
	 */
	void onError(String message);

	/**
	 * 支付
	 */
	void onPay(String orderId, float totalPrice);

	/**
	 * 支付结果
	 */
	void onPayResult(String orderId, String payWay, float totalPrice);

	/**
	 * 开始
	 */
	void onStart();

	/**
	 * 结束
	 */
	void onStop();

	/**
	 * 消息
	 */
	void onMessage(String message);

}
