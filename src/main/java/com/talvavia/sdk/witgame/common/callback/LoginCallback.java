package com.talvavia.sdk.witgame.common.callback;

import com.talvavia.sdk.witgame.common.entity.TapLoginData;

/**
 * 登录回调
 */
public interface LoginCallback {

	/**
	 * 登录成功
	 *
	 * @param result 登录返回的Entity
	 * see TapLoginData
	 */
	void onSuccess(TapLoginData result);

	/**
	 * 登录失败
	 *
	 * @param msg 登录返回的错误信息
	 */
	void onFailure(String msg);

	/**
	 * 登录取消
	 */
	void onCancel();
}
