package com.talvavia.sdk.witgame.common.callback;

import com.talvavia.sdk.witgame.common.entity.TapLoginData;

/**
 * 获取用户信息回调
 */
public interface UserInfoCallback {

	/**
	 * 获取用户信息成功
	 *
	 * @param entity 用户信息
	 */
	void onUserInfo(TapLoginData entity);
}
