package com.talvavia.sdk.witgame.common;

/**
 * SDK中共用的常量
 */
public final class SdkConstants {

	/**
	 * 成功
	 */
	public static final int RESULT_SUCCESS = 0;

	/**
	 * 失败
	 */
	public static final int RESULT_FAILURE = -1;

	/**
	 * 取消
	 */
	public static final int RESULT_CANCEL = -2;

	/**
	 * 微信登录获取code成功
	 */
	public static final String ACTION_WEIXIN_CODE = "action_com.talvavia.sdk.witgame_weixin_code";

	/**
	 * 微信登录获取code失败
	 */
	public static final String ACTION_WEIXIN_CODE_FAIL = "action_com.talvavia.sdk.witgame_weixin_code_fail";

	/**
	 * taptap登录成功
	 */
	public static final String ACTION_TAPTAP_LOGIN_SUCCESS = "com.talvavia.gnsdk.ACTION_TAPTAP_LOGIN_SUCCESS";

	/**
	 * taptap实名认证停止
	 */
	public static final String ACTION_TAPTAP_REALNAME_STOP = "com.talvavia.gnsdk.ACTION_TAPTAP_REALNAME_STOP";

	/**
	 * taptap切换账号广播
	 */
	public static final String ACTION_TAPTAP_SWITCH_ACCOUNT = "com.talvavia.gnsdk.ACTION_TAPTAP_SWITCH_ACCOUNT";

	/**
	 * taptap宵禁退出
	 */
	public static final String ACTION_TAPTAP_NIGHT_STRICT = "com.talvavia.gnsdk.ACTION_TAPTAP_NIGHT_STRICT";

	/**
	 * code
	 */
	public static final String EXTRA_WEIXIN_CODE = "weixin_code";

	/**
	 * openId
	 */
	public static final String EXTRA_WEIXIN_OPEN_ID = "weixin_open_id";

	/**
	 * 微信登录失败的原因
	 */
	public static final String EXTRA_WEIXIN_CODE_FAIL_MSG = "weixin_code_fail_msg";
}
