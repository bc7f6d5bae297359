/*
 * Result that carries only a user id, mapped from the JSON key id; setUserId chains by returning
 * this, and toString shows only that id.
 */
package com.talvavia.sdk.witgame.business.model;

import com.talvavia.sdk.witgame.business.annotation.JsonKey;

public class UserIdentity extends BaseResult {
	@Override
	protected BaseResult typed() {
		return self();
	}

	@JsonKey(value = "id")
	private String userId;

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户ID
	 */
	public UserIdentity setUserId(String uid) {
		this.userId = uid;
		return this;
	}

	@Override
	public String toString() {
		return "{uid='" + userId + '\'' + '}';
	}

	protected UserIdentity self() {
		return this;
	}
}
