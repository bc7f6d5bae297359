package com.talvavia.sdk.witgame.common.callback;

import android.app.Activity;

/**
 * 第三方平台数据统计接口
 */
public interface PlatformSdk {

	/**
	 * 第三方平台sdk初始化
	 *
	 * @param qqAppId 应用ID
	 * @param appKey  应用Key
	 */
	void initSdk(Activity activity, String qqAppId, String appKey);

	/**
	 * 第三方平台sdk初始化
	 *
	 * @param qqAppId 应用ID
	 */
	void initSdk(Activity activity, String qqAppId);

	/**
	 * 跟踪用户登录事件
	 *
	 * @param identify 用户UID
	 * @param reLogin  是否二次登录（游戏内切换账号）
	 */
	void uploadLogin(String identify, boolean reLogin);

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
	 * @param identify 用户UID
	 * @param order    订单号
	 * @param goodName 商品名称
	 * @param goodCodeId 商品ID
	 * @param money    商品金额
	 * @param payStatus 支付是否成功
	 * @param price       商品价格
	 */
	void uploadPayment(String identify, String order, String goodName, int money, String goodCodeId, boolean payStatus, float price);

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
