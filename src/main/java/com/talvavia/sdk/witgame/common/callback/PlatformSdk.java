package com.talvavia.sdk.witgame.common.callback;

import android.app.Activity;

/**
 * 第三方平台数据统计接口
 */
public interface PlatformSdk {

	/**
	 * 第三方平台sdk初始化
	 *
	 * @param appId   应用ID
	 * @param channel 渠道
	 */
	void initSdk(Activity activity, String appId, String channel);

	/**
	 * 第三方平台sdk初始化
	 *
	 * @param appId 应用ID
	 */
	void initSdk(Activity activity, String appId);

	/**
	 * 跟踪用户登录事件
	 *
	 * @param identify 用户UID
	 * @param isSuccess 该事件是否登录成功标志
	 */
	void uploadLogin(String identify, boolean isSuccess);

	/**
	 * 跟踪用户注册事件
	 *
	 * @param identify 用户UID
	 * @param isSuccess    该事件是否注册成功标志
	 */
	void uploadRegister(String identify, boolean isSuccess);

	/**
	 * 跟踪创建角色事件
	 *
	 * @param role 角色
	 */
	void createRoleEvent(String role);

	/**
	 * 跟踪角色等级更新事件
	 */
	void updateRoleEvent(int level);

	/**
	 * 统计监听付费数据
	 *
	 * @param goodType   商品类型
	 * @param goodName   商品名称
	 * @param goodCodeId 商品ID
	 * @param quantity   商品数量
	 * @param payWay     支付方式
	 * @param payStatus  支付是否成功
	 * @param price      商品价格
	 */
	void uploadPayment(String goodType, String goodName, String goodCodeId, int quantity, String payWay, boolean payStatus, float price);

	/**
	 * 统计订单事件
	 *
	 * @param orderId      订单号
	 * @param paymentAmount 充值金额
	 */
	void uploadOrder(String orderId, int paymentAmount);

	/**
	 * 页面恢复时调用
	 */
	void onResume(Activity activity);

	/**
	 * 页面暂停时调用
	 */
	void onPause(Activity activity);
}
