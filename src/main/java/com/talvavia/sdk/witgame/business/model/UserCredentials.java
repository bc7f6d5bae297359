/*
 * Carries an account's id, user name and password, filled from the JSON keys id, username and pwd
 * through JsonKey annotations. Each setter returns this for chaining, and typed and self hand back
 * the same instance to the base class.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

/**
 * 带有账号名和密码的用户凭据对象
 */
public class UserCredentials extends BaseResult {

	@Override
	protected BaseResult typed() {
		return self();
	}

	@JsonKey(value = "id")
	private String userId;

	@JsonKey(value = "username")
	private String userName; // 游戏用户名

	@JsonKey(value = "pwd")
	private String passWord; // 游戏密码

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户ID
	 */
	public UserCredentials setUserId(String uid) {
		this.userId = uid;
		return this;
	}

	/**
	 * 获取游戏用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置游戏用户名
	 */
	public UserCredentials setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	/**
	 * 获取游戏密码
	 */
	public String getPassword() {
		return passWord;
	}

	/**
	 * 设置游戏密码
	 */
	public UserCredentials setPassword(String password) {
		this.passWord = password;
		return this;
	}

	/**
	 * Unlike the other results here, this text omits super.toString() and shows only the three
	 * fields.
	 */
	@Override
	public String toString() {
		return "{" +
				"uid='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", passWord='" + passWord + '\'' +
				'}';
	}

	protected UserCredentials self() {
		return this;
	}
}
